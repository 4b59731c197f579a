/*
 * Drives checkout for one store order. It reads the order and launch values from the intent, asks
 * two view models for balance, coupon, reward and disabled-method data, and draws totals and
 * payment-method rows from the answers. initView starts with fetchAccountInfo, and its observer
 * calls updateOrderView. That method requests coupons, store settings and rewards, whose observers
 * run updateCashCoupon and applyPayDisableList. These recalculations share payMethod, payType,
 * realPayment and the coupon view's tag, which payNow and the share dialog read at submit time.
 * Payment goes through checkPayPassword and then payNow, and the pay and third-order observers
 * open PaymentResultActivity and finish this screen.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import app.pay.SharePayHelper
import app.pay.password.InputState
import app.util.AppUtils2
import app.util.DecimalCalc
import app.util.getTagAsFloat
import app.util.toDecimal
import app.util.toDoubleOr

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.liulishuo.okdownload.OkDownloadProvider
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.MyCashCouponBean
import com.valtaza.agent.api.data.PaymentBean
import com.valtaza.agent.api.data.StoreOrderBean
import com.valtaza.agent.compose.activity.paymentPassword.dialog.PaymentPasswordDialog
import com.valtaza.agent.pay.PaymentResultActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.MoneyView
import com.valtaza.agent.view.ShareTypeDialog
import com.valtaza.agent.view.sku.MoneyLineView
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.LoginViewModel

import miniprogram.MiniProgramParams
import org.greenrobot.eventbus.EventBus


import java.math.BigDecimal

class SettlementActivity : BaseExtendActivity() {
    companion object {
        /**
         * Held in the companion, so every instance shares it and it outlives a finished screen.
         * parseIntentExtras replaces it only when the intent carries a store_order extra;
         * otherwise the order from an earlier launch stays.
         */
        var currentOrder: StoreOrderBean? = null
        /**
         * Passed through unchanged into PaymentBean, the mini-program query string and the
         * SharePayHelper launches. It is overwritten whenever the intent has extras and defaults
         * to 0 when the key is absent.
         */
        var payStart: Int = 0
    }

    //支付开始
    private var paying = false
    private lateinit var loginModel: LoginViewModel
    private lateinit var agentModel: AgentViewModel
    /**
     * Selected method, one of WQFZF, WXLQZF, pay_wx, pay_zfb or pay_null. It starts as WQFZF, the
     * four row click handlers switch it, and it is forced to pay_null when the store disables
     * WQFZF. payNow and updateAllowanceCard branch on it.
     */
    private var payMethod = "WQFZF" //支付方式
    /**
     * Set true by updateOrderView when realPayment is at or below zero. payNow then requests
     * payment with a null method, and the pay-result observer goes straight to the result page.
     */
    private var fullDeduction = false //是否为全抵扣
    /**
     * Account balance taken from realBalance in the accountInfo response. It stays 0.0 until that
     * arrives, which keeps payType at 1.
     */
    private var availableBalance = 0.0
    /**
     * Amount left after the account balance is applied, computed in updateOrderView and again in
     * updateCashCoupon; for example, 100 due with 30 balance gives 70.
     */
    private var realPayment = 0.0 //实际支付
    /**
     * 1 when no account balance is applied and 2 when it is. It is sent in the mini-program query
     * and with the mini-program and Alipay launches.
     */
    private var payType = 1 // 支付类型
    /**
     * Method codes the store reports as unavailable. It is null until storeIndex answers, and it
     * is also handed to ShareTypeDialog.
     */
    private var payDisableList: ArrayList<String>? = null //不支持的支付方式
    /**
     * Store id passed to fetchStoreIndex; -1 when the intent lacks distributor_uid.
     */
    private var distributorUid: Int = -1

    //是否禁用微信支付
    private var wxPayEnabled: Int = 1
    private var zfbPayEnabled = 1
    /**
     * For wxPayEnabled and this flag, 1 lets the expand and collapse buttons toggle the row.
     * applyPayDisableList sets them to 0, and nothing here sets either back to 1.
     */
    private var wechatLooseChangeEnabled = 1

    //微收银
    private var cashCouponBean: MyCashCouponBean? = null
    /**
     * Filled only inside the payWithWeChatCallback callback from the pay response. onResume
     * queries with it for WQFZF, so it is still empty until that callback has run.
     */
    private var thirdOrderId: String = ""

    /**
     * A missing Bundle leaves currentOrder, payStart and distributorUid untouched. A present
     * Bundle always resets payStart and distributorUid to their defaults when those keys are
     * absent.
     */
    private fun parseIntentExtras() {
        intent.extras?.let { extras ->
            extras.getSerializable("store_order")?.let {
                currentOrder = it as StoreOrderBean
                LogUtils.d("liming", currentOrder.toString())
            }
            payStart = extras.getInt("pay_start", 0)
            distributorUid = extras.getInt("distributor_uid", -1)
        }
    }

    /**
     * Computed on first use without locking. Used as the row's start padding and as the gap
     * between icon and title in createPayRow.
     */
    private val horizontalPaddingPx by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(7f) }
    /**
     * Top, end and bottom padding of each allowance row.
     */
    private val verticalPaddingPx by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(9f) }

    /**
     * Color and icon pairs chosen by createPayRow: the highlight set for an active row (only
     * WQFZF) and the normal set for all others.
     */
    private val highlightBgColor = R.color.color_fff1f0
    private val normalBgColor = R.color.color_f0f2f7
    private val highlightTextColor = R.color.color_000018
    private val normalTextColor = R.color.color_8491a6

    private val highlightIconRes = R.mipmap.icon_wx_enterprise_payment_highlight
    private val normalIconRes = R.mipmap.icon_wx_enterprise_payment_gray

    /**
     * Baseline for the amount comparisons and equality checks below, parsed from the same default
     * text that toDecimal falls back to. Comparisons with > and compareTo ignore scale, while ==
     * calls BigDecimal.equals, which also requires equal scale.
     */
    private val zeroBigDecimal: BigDecimal by lazy(LazyThreadSafetyMode.NONE) {
        AppUtils2.getDefaultText().toBigDecimal()
    }

    /**
     * Puts the password dialog in front of an action only when part of the order is paid from
     * account balance. If a password exists, the dialog opens in NormalInput mode; otherwise it
     * opens with InputState.Hidden. In both cases success is handed to the dialog as its listener
     * instead of being called here. With no balance used, success runs at once.
     */
    private fun checkPayPassword(success: () -> Unit) {
        val secureValue = hasBalanceToPay()
        LogUtils.d("checkPayInputSecurePassword: balance -> $secureValue")
        if (secureValue) {
            if (isPaymentPasswordSet()) {//已经设置过支付密码才显示 密码输入对话框
                PaymentPasswordDialog().showWithListener(
                    this,
                    InputState.NormalInput()
                ) {
                    success()
                }.show()
            } else {
                PaymentPasswordDialog().showWithListener(
                    this,
                    InputState.Hidden
                ) {
                    success()
                }.show()
            }
        } else
            success()
    }

    /**
     * ViewModels come from NewInstanceFactory, so they need no-argument constructors. Extras must
     * be parsed before initView, because its fetchAccountInfo leads to updateOrderView reading
     * currentOrder. LiveData hands its latest value to a new observer, so an answer posted before
     * iniObserver is still delivered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement)
        loginModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                LoginViewModel::class.java
            )
        agentModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                AgentViewModel::class.java
            )
        parseIntentExtras()
        initView()
        iniObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on every resume, including coming back from an external payment app. It polls only
     * after a pay launch has set paying: WQFZF queries by thirdOrderId and every other method by
     * the order oid. The getThirdOrderResult observer turns the answer into the result page.
     */
    override fun onResume() {
        super.onResume()
        // 在创建后能正常监听支付结果
        if (paying) {
            if (payMethod == "WQFZF") {
                loginModel.queryThirdOrder(thirdOrderId, null)
            } else {
                currentOrder?.let {
                    loginModel.queryThirdOrder(null, it.oid.toString())
                }
            }
        }
    }

    /**
     * Attaches every LiveData observer. Each is tied to this activity's lifecycle, so callbacks
     * run on the main thread while the screen is started. They can fire in any order relative to
     * each other.
     */
    private fun iniObserver() {
        // Any third-order answer, success or not, opens the result page with its code and message.
        // With no currentOrder the bundle stays empty.
        loginModel.getThirdOrderResult().observe(this) {
            val intent = Intent(this@SettlementActivity, PaymentResultActivity::class.java)
            val bundle = Bundle()
            currentOrder?.let { order ->
                bundle.putSerializable(
                    "payment_bean",
                    PaymentBean(it.code, it.msg, order.oid, payStart)
                )
            }
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
        //支付结果
        loginModel.getPayResult().observe(this) {
            loading?.dismissWithDelay()
            if (it == null) return@observe
            if (fullDeduction) {
                startPaymentResultActivity(it.code, it.msg)

            } else {
                when (it.code) {
                    "1" -> {
                        it.data?.let { data ->
                            if (data.pay_way == "WQFZF" || data.pay_way == "WXLQZF") {

                                // 使用 let 块确保 payLinkUrl 不为空
                                data.PayLinkUrl?.let { payLinkUrl ->
                                    paying = true
                                    SharePayHelper().payWithWeChatCallback(
                                        this, payLinkUrl
                                    ) { code, params ->
                                        if (params != null) {
                                            LogUtils.d("iniObserver: code == $code, ${GsonUtils.toJson(params)}")
                                        }
                                        // Set only when the helper's callback runs; onResume reads
                                        // it for WQFZF.
                                        thirdOrderId = data.third_order_id
                                    }
                                }
                            } else {
                                startPaymentResultActivity(it.code, it.msg)
                            }
                        }
                    }

                    "0" -> {
                        ToastUtils.showShort(it.msg)
                    }

                    else -> {

                    }
                }
            }
        }
        // 现金返现
        loginModel.getCashResult().observe(this) {
            // Answer to fetchCashWqfResult from initView. The tip appears only for a strictly
            // positive rem_num, so 0 or a negative value hides it.
            loading?.dismissWithDelay()
            if (it == null) return@observe
            val text = it.rem_num.toBigDecimal()
            if (text > BigDecimal(0)) {
                findViewById<AppCompatTextView>(R.id.cashbackTips).text =
                    StringUtils.getString(R.string.cashback_tips, "${text}")
                findViewById<AppCompatTextView>(R.id.cashbackTips).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.cashbackTips).visibility = View.GONE
            }
        }

        //获取账户信息
        agentModel.accountInfo.observe(this) {
            // A null answer still draws the order with the current balance, so totals appear even
            // without account data.
            if (it == null) {
                updateOrderView()
                return@observe
            }
            //处理数据
            if (it.code == "1") {
                // Only a code 1 answer with data replaces the balance. Other codes keep the
                // previous value, which is 0.0 on first load.
                it.data?.let { data ->
                    availableBalance = data.realBalance
                }
            }
            updateOrderView()

        }
        // Answer to fetchStoreIndex(distributorUid) from updateOrderView. A null or failed answer
        // still reapplies the list held from before, so the more button's visibility is
        // recomputed.
        agentModel.storeIndex.observe(this) {
            if (it == null) {
                applyPayDisableList()
                return@observe
            }
            if (it.code == "1") {
                payDisableList = it.data?.pay_disable
            }
            //处理不可以支付的方式
            applyPayDisableList()
        }

        //微收银
        loginModel.getCashCoupons().observe(this) {
            // updateCashCoupon caches the bean, so later method switches can recompute without a
            // new request.
            if (it == null) return@observe
            updateCashCoupon(it)
        }
        // Answer to fetchRandResult. wqf_fee wins over coupon_fee: with wqf_fee 3 and coupon_fee
        // 5, only the wqf_fee text is shown. Codes other than 0 and 1 make the view visible but
        // keep its previous text.
        loginModel.getRandResult().observe(this) {
            if (it == null) return@observe
            findViewById<AppCompatTextView>(R.id.tv_rewards_content).visibility = View.VISIBLE
            when (it.code) {
                "0" -> {
                    findViewById<AppCompatTextView>(R.id.tv_rewards_content).text =
                        StringUtils.getString(R.string.rewards_none)
                }

                "1" -> {
                    val data = it.data
                    if (data != null) {
                        if (data.wqf_fee > 0) {
                            findViewById<AppCompatTextView>(R.id.tv_rewards_content).text =
                                StringUtils.getString(R.string.rewards_wqf_fee, data.wqf_fee.toString())
                        } else if (data.coupon_fee > 0) {
                            findViewById<AppCompatTextView>(R.id.tv_rewards_content).text =
                                StringUtils.getString(R.string.rewards_coupon_fee, data.coupon_fee.toString())
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_rewards_content).text =
                                StringUtils.getString(R.string.rewards_none)
                        }
                    }
                }
            }
        }
        // 微信支付结果回调
        loginModel.getWxResult().observe(this) {
            // 首先处理可能的null值
            if (it == null) {
                // A null answer opens the mini program directly, using the application context
                // held by OkDownloadProvider. If that context is null, nothing launches. The when
                // below then sees a null code and does nothing more.
                currentOrder?.let { order ->
                    OkDownloadProvider.context?.let { context ->
                        SharePayHelper().launchWeChatPayMiniProgram(
                            context,
                            order.oid,
                            payStart,
                            payType,
                            findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()
                        )
                    }
                }
            }
            // Code 1 opens the returned url with whatever app handles ACTION_VIEW. Code 0 falls
            // back to the mini program with the same arguments as the null case.
            when (it?.code) {
                "1" -> {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(it.data?.url)
                    }
                    startActivity(intent)
                }

                "0" -> {
                    currentOrder?.let { order ->
                        OkDownloadProvider.context?.let { context ->
                            SharePayHelper().launchWeChatPayMiniProgram(
                                context,
                                order.oid,
                                payStart,
                                payType,
                                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()
                            )
                        }
                    }
                }

                else -> Unit // 处理所有未列出的情况
            }
        }
    }

    /**
     * Wires click handlers and starts the first data requests. Each of the four method rows sets
     * all four check marks so exactly one is on, and changes payMethod. It shows the find-someone
     * button only for pay_wx and pay_zfb. It then reruns updateCashCoupon with the cached bean,
     * because the allowance card and amounts depend on the method. Clicking the row that is
     * already selected does nothing.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        // microEnterprisePaymentLayout
        findViewById<ConstraintLayout>(R.id.microEnterprisePaymentLayout).bindRxClick {
            if (payMethod != "WQFZF") {
                findViewById<ImageView>(R.id.coupons_check_box).setBackgroundResource(R.mipmap.icon_check_off)
                findViewById<AppCompatTextView>(R.id.wechat_loose_change_check_box).setBackgroundResource(
                    R.mipmap.icon_check_off
                )
                findViewById<ImageView>(R.id.coupons_check_box_zfb).setBackgroundResource(R.mipmap.icon_check_off)
                findViewById<AppCompatTextView>(R.id.enterprisePay_check_box).setBackgroundResource(
                    R.mipmap.icon_check_on
                )
                payMethod = "WQFZF" //支付方式

                findViewById<AppCompatButton>(R.id.settlement_find_someone_other).visibility = View.GONE
                updateCashCoupon()
            }
        }
        findViewById<ConstraintLayout>(R.id.cons_wechat_loose_change).bindRxClick {  // 微信零钱
            if (payMethod != "WXLQZF") {  //判断当前支付方式是否微信零钱
                findViewById<ImageView>(R.id.coupons_check_box).setBackgroundResource(R.mipmap.icon_check_off)
                findViewById<ImageView>(R.id.coupons_check_box_zfb).setBackgroundResource(R.mipmap.icon_check_off)
                findViewById<AppCompatTextView>(R.id.wechat_loose_change_check_box).setBackgroundResource(
                    R.mipmap.icon_check_on
                )
                findViewById<AppCompatTextView>(R.id.enterprisePay_check_box).setBackgroundResource(
                    R.mipmap.icon_check_off
                )
                payMethod = "WXLQZF" //支付方式
                findViewById<AppCompatButton>(R.id.settlement_find_someone_other).visibility = View.GONE
                updateCashCoupon()
            }
        }


        findViewById<LinearLayoutCompat>(R.id.cons_payment_method_layout).bindRxClick {

            if (payMethod != "pay_wx") { //判断当前支付方式是否微信
                findViewById<ImageView>(R.id.coupons_check_box).setBackgroundResource(R.mipmap.icon_check_on)
                findViewById<ImageView>(R.id.coupons_check_box_zfb).setBackgroundResource(R.mipmap.icon_check_off)
                findViewById<AppCompatTextView>(R.id.wechat_loose_change_check_box).setBackgroundResource(
                    R.mipmap.icon_check_off
                )
                findViewById<AppCompatTextView>(R.id.enterprisePay_check_box).setBackgroundResource(
                    R.mipmap.icon_check_off
                )
                payMethod = "pay_wx" //更新支付方式
                findViewById<AppCompatButton>(R.id.settlement_find_someone_other).visibility = View.VISIBLE
                updateCashCoupon()
            }
        }
        findViewById<ConstraintLayout>(R.id.cons_zfb_layout).bindRxClick {
            if (payMethod != "pay_zfb") { //判断当前支付方式是否支付宝
                findViewById<ImageView>(R.id.coupons_check_box).setBackgroundResource(R.mipmap.icon_check_off)
                findViewById<AppCompatTextView>(R.id.wechat_loose_change_check_box).setBackgroundResource(
                    R.mipmap.icon_check_off
                )
                findViewById<ImageView>(R.id.coupons_check_box_zfb).setBackgroundResource(R.mipmap.icon_check_on)
                findViewById<AppCompatTextView>(R.id.enterprisePay_check_box).setBackgroundResource(
                    R.mipmap.icon_check_off
                )
                payMethod = "pay_zfb" //更新支付方式
                findViewById<AppCompatButton>(R.id.settlement_find_someone_other).visibility = View.VISIBLE
                updateCashCoupon()
            }
        }
        // The password check runs before every submit. payNow reads payMethod and fullDeduction as
        // they are when the dialog's listener calls it.
        findViewById<AppCompatButton>(R.id.settlement_store_submit).bindRxClick {
            // 如果账户余额为 0 则 不需要进行密码验证
            checkPayPassword { payNow() }
        }
        // 展开更多支付方式
        findViewById<AppCompatTextView>(R.id.payMoreView).bindRxClick {
            // Expanding shows only rows whose flag is still 1, so a row hidden by
            // applyPayDisableList stays hidden.
            if (wxPayEnabled == 1) {
                findViewById<LinearLayoutCompat>(R.id.cons_payment_method_layout).visibility = View.VISIBLE
            }
            if (wechatLooseChangeEnabled == 1) {
                findViewById<ConstraintLayout>(R.id.cons_wechat_loose_change).visibility = View.VISIBLE
            }
            findViewById<AppCompatTextView>(R.id.payMoreView).visibility = View.GONE
        }
        // 收起更多支付方式
        findViewById<AppCompatTextView>(R.id.tv_pack_up).bindRxClick {
            // Collapsing hides the same rows and lin_collapse_layout, and brings the more button
            // back.
            if (wxPayEnabled == 1) {
                findViewById<LinearLayoutCompat>(R.id.cons_payment_method_layout).visibility = View.GONE
            }
            if (wechatLooseChangeEnabled == 1) {
                findViewById<ConstraintLayout>(R.id.cons_wechat_loose_change).visibility = View.GONE
            }
            findViewById<AppCompatTextView>(R.id.payMoreView).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.lin_collapse_layout).visibility = View.GONE
        }
        findViewById<AppCompatButton>(R.id.settlement_find_someone_other).bindRxClick {
            showShareDialog()
        }
        // Starts the chain: the accountInfo answer leads to updateOrderView and then to the
        // coupon, store and reward requests. The cashback request runs alongside it.
        agentModel.fetchAccountInfo()
        loginModel.fetchCashWqfResult()
    }

    /**
     * Tells whether the account-balance line shows an amount above the baseline. Commas are
     * stripped first, so 1,234.50 parses as 1234.50, and empty text counts as 0. If parsing still
     * fails, any digit 1 to 9 in the text counts as positive, so 0.00 gives false and 12.00 gives
     * true.
     */
    private fun hasBalanceToPay(): Boolean {
        val text = findViewById<MoneyView>(R.id.tv_settlement_account_balance).getMoneyText()
        val finalText = text.ifEmpty { "0" }
        val compared = try {
            val amount = finalText.replace(",", "").toBigDecimal()
            amount > zeroBigDecimal
        } catch (e: Exception) {
            e.printStackTrace()
            finalText.contains("[1-9]".toRegex())
        }
        return compared
    }

    /**
     * False when no login is cached.
     */
    private fun isPaymentPasswordSet(): Boolean {
        val loginBean = PrefsCache.loginBean()
        return loginBean?.isSetPayment() ?: false
    }

    //分享订单给他人支付
    private fun showShareDialog() {
        // Lets another person pay. After the same password gate as submit, the type chosen in
        // ShareTypeDialog sends the order to WeChat or Alipay with the coupon tag amount. Types
        // other than pay_wx and pay_zfb do nothing, and without a currentOrder no dialog opens.
        currentOrder?.let {
            // Counts are formatted once, when the dialog opens. soldNum fills two placeholders of
            // settlement_sku_sold.
            val sku_num = AppUtils2.formatIntString(it.sku_num.toString())
            val soldNum = AppUtils2.formatIntString(it.buy_num.toString())
            val shareTypeDialog =
                ShareTypeDialog(payDisableList)
            LogUtils.d("liming mDeliveryCash=${findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()}bean==${it}")
            shareTypeDialog.setCallback { payType ->
                checkPayPassword {
                    if (payType == "pay_wx") { //微信分享
                        // Uses the application context held by OkDownloadProvider; when it is
                        // null, the share is skipped without notice.
                        OkDownloadProvider.context?.let { context ->
                            SharePayHelper().shareMiniProgramToWeChat(
                                context,
                                it.oid,
                                StringUtils.getString(
                                    R.string.settlement_write_off
                                ),
                                StringUtils.getString(
                                    R.string.settlement_sku_sold,
                                    sku_num,
                                    soldNum,
                                    soldNum
                                ),
                                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()
                            )
                        }
                    } else if (payType == "pay_zfb") {  //支付宝分享
                        OkDownloadProvider.context?.let { context ->
                            SharePayHelper().shareToAlipay(
                                context,
                                it.oid,
                                StringUtils.getString(
                                    R.string.settlement_write_off
                                ),
                                StringUtils.getString(
                                    R.string.settlement_sku_sold,
                                    sku_num,
                                    soldNum,
                                    soldNum
                                ),
                                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()
                            )
                        }
                    }
                }
            }
            shareTypeDialog.show(supportFragmentManager, "share_type")
        }
    }

    // 辅助方法：跳转到支付结果页面
    private fun startPaymentResultActivity(code: String?, msg: String?) {
        // Shared by the full-deduction path and the success paths without a link. finish takes
        // this screen off the back stack.
        val intent = Intent(this, PaymentResultActivity::class.java)
        val bundle = Bundle()
        currentOrder?.let { order ->
            bundle.putSerializable("payment_bean", PaymentBean(code, msg, order.oid, payStart))
        }
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }


    /***
     * 发起支付操作
     *  1.全抵扣操作
     *  2.按所选支付方式进行支付
     */
    private fun payNow() {
        LogUtils.d("payNow: mIsFullDeduction = $fullDeduction")
        // Full deduction ignores payMethod and sends no method code, so it proceeds even when
        // payMethod is pay_null.
        if (fullDeduction) {
            currentOrder?.let {
                loginModel.requestPay(it.oid, null)
            }
        } else {
            when (payMethod) {
                "pay_wx" -> {
                    currentOrder?.let {
                        paying = true
                        // Builds the mini-program query, e.g.
                        // oid=123&pay_start=0&pay_type=2&d_amount=15.0 when the coupon tag reads
                        // 15.0.
                        val paymentInfo = buildString {
                            append("oid=${it.oid}")
                            append("&pay_start=$payStart")
                            append("&pay_type=$payType")
                            append("&d_amount=${findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()}")
                        }
                        MiniProgramParams("pages/store/pay", "release", paymentInfo).let { params ->
                            loginModel.submitBindInfo(params)
                        }
                    } ?: run {
                        // 处理为空情况
                        ToastUtils.showLong(StringUtils.getString(R.string.context_unavailable))
                    }
                }
                "pay_zfb" -> {
                    // The helper launches Alipay. Completion is learned only through onResume
                    // polling by oid.
                    currentOrder?.let {
                        paying = true
                        OkDownloadProvider.context?.let { context ->
                            SharePayHelper().payWithAlipay(
                                context,
                                it.oid,
                                payType,
                                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()
                            )
                        } ?: run {
                            // 处理 context 为空的情况
                            ToastUtils.showLong(StringUtils.getString(R.string.context_unavailable))
                        }
                    } ?: run {
                        // 处理为空情况
                        ToastUtils.showLong(StringUtils.getString(R.string.context_unavailable))
                    }
                }
                "WQFZF" -> {
                    // Loading stays up until the getPayResult observer dismisses it.
                    loading?.showWithDelay()
                    currentOrder?.let {
                        loginModel.requestPay(it.oid, "WQFZF")
                    }
                }
                "WXLQZF" -> {
                    // Unlike WQFZF, this call also sends the coupon amount from the tag set by
                    // updateCashCoupon.
                    loading?.showWithDelay()
                    currentOrder?.let {
                        loginModel.requestPay(
                            it.oid,
                            "WXLQZF",
                            findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).getTagAsFloat()
                        )
                    }
                }
                "pay_null" -> {
                    // Reached when applyPayDisableList has disabled WQFZF and no other row has
                    // been picked.
                    ToastUtils.showLong(StringUtils.getString(R.string.pay_method_empty))
                }
            }
        }
    }

    /**
     * Draws totals from currentOrder and the account balance, decides full deduction, and starts
     * the follow-up requests. It runs on every accountInfo answer and does nothing when there is
     * no currentOrder.
     */
    private fun updateOrderView() {
        currentOrder?.let { order ->
            // 处理商品总价
            order.total_all_price?.let { price ->
                findViewById<MoneyView>(R.id.tv_settlement_shop_total)
                    .setMoneyText(AppUtils2.formatMoney(price))
            }

            AppUtils2.isPositive(order.discount_price)

            // 处理现金券
            if (AppUtils2.isPositive(order.cash_coupons_price)) {
                // A positive cash_coupons_price shows the coupon line and asks for coupon data,
                // whose observer recalculates the amounts in updateCashCoupon. Otherwise the line
                // and the allowance card are hidden.
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    View.VISIBLE
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).let { view ->
                    view.visibility = View.VISIBLE
                    view.setMoneyText(AppUtils2.formatMoney(order.cash_coupons_price.toString()))
                }
                loginModel.fetchCashCoupons()
            } else {
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    View.GONE
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                updateAllowanceCard(isVisibility = false)
            }


            // 处理顾客价格
            if (!order.avg_price.isNullOrEmpty() && (order.avg_price?.toFloat() ?: 0f) > 0) {
                // Shown only for a non-empty avg_price above 0. INVISIBLE, not GONE, keeps its
                // space in the layout.
                findViewById<AppCompatTextView>(R.id.tv_settlement_customer_price).let { view ->
                    view.visibility = View.VISIBLE
                    view.text = StringUtils.getString(
                        R.string.avg_price,
                        order.avg_price
                    )
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tv_settlement_customer_price).visibility =
                    View.INVISIBLE
            }

            // 处理实际支付
            if (availableBalance != 0.0 && order.total_amount != 0.0) {
                // Balance applies only when both balance and total are nonzero. Total 100 with
                // balance 30 gives realPayment 70, and the balance line shows 30. Balance 150
                // gives realPayment 0, and the balance line shows 100, the amount actually taken.
                payType = 2
                findViewById<Group>(R.id.group_settlement_funds).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_available_price).text =
                    StringUtils.getString(
                        R.string.available_balance,
                        AppUtils2.formatMoney(availableBalance.toString())
                    )

                if (availableBalance >= order.total_amount.toDouble()) {
                    realPayment = 0.00  // 0.00
                    findViewById<MoneyView>(R.id.tv_settlement_account_balance)
                        .setMoneyText(AppUtils2.formatMoney(order.total_amount.toString()))
                } else {
                    realPayment =
                        DecimalCalc.subtractDoubles(order.total_amount, availableBalance)
                    findViewById<MoneyView>(R.id.tv_settlement_account_balance)
                        .setMoneyText(AppUtils2.formatMoney(availableBalance.toString()))
                }

                findViewById<MoneyLineView>(R.id.tv_settlement_real_payment)
                    .setMoneyText(AppUtils2.formatMoney(realPayment.toString()))
            } else {
                // Without balance, the full total is due and the balance group is hidden.
                payType = 1
                findViewById<Group>(R.id.group_settlement_funds).visibility = View.GONE
                realPayment = order.total_amount
                findViewById<MoneyLineView>(R.id.tv_settlement_real_payment)
                    .setMoneyText(AppUtils2.formatMoney(realPayment.toString()))
            }

            // 处理特殊支付逻辑
            if (realPayment > 0) {
                // Something is left to pay: show the WQFZF row, clear full deduction, and fetch
                // store restrictions and rewards. The coupon price is passed only when it is
                // positive.
                findViewById<ConstraintLayout>(R.id.microEnterprisePaymentLayout).visibility = View.VISIBLE
                fullDeduction = false

                agentModel.fetchStoreIndex(distributorUid)
                loginModel.fetchRandResult(
                    order.oid.toString(),
                    if (AppUtils2.isPositive(order.cash_coupons_price)) order.cash_coupons_price.toString() else null
                )
            } else {
                // 全抵扣情况
                findViewById<AppCompatTextView>(R.id.payMoreView).visibility = View.GONE
                // Nothing is left to pay: hide the method rows and the more button. payNow then
                // takes the full-deduction request.
                findViewById<ConstraintLayout>(R.id.microEnterprisePaymentLayout).visibility =
                    View.GONE
                //微信零钱
                findViewById<ConstraintLayout>(R.id.cons_wechat_loose_change).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.cons_zfb_layout).visibility = View.GONE
                fullDeduction = true
            }
        }
    }

    /**
     * Hides each disabled method's row and clears its flag; unknown codes are ignored. Disabling
     * WQFZF also sets payMethod to pay_null, even if another method is selected. The list is
     * walked on every storeIndex answer, and this method never re-shows a row.
     */
    private fun applyPayDisableList() {
        payDisableList?.forEach { disableItem ->
            when (disableItem) {
                "WQFZF" -> {
                    findViewById<ConstraintLayout>(R.id.microEnterprisePaymentLayout).visibility =
                        View.GONE
                    payMethod = "pay_null"
                }

                "WXZF" -> {
                    findViewById<LinearLayoutCompat>(R.id.cons_payment_method_layout).visibility =
                        View.GONE
                    wxPayEnabled = 0
                }

                "WXLQZF" -> {
                    findViewById<ConstraintLayout>(R.id.cons_wechat_loose_change).visibility =
                        View.GONE
                    wechatLooseChangeEnabled = 0
                }

                "ZFBZF" -> {
                    // 支付宝
                    findViewById<ConstraintLayout>(R.id.cons_zfb_layout).visibility = View.GONE
                    zfbPayEnabled = 0
                }
            }
        }
        // 如果微信零钱和微信官方都不可用,则隐藏更多按钮
        if (wxPayEnabled == 0 && wechatLooseChangeEnabled == 0) {
            findViewById<AppCompatTextView>(R.id.payMoreView).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.payMoreView).visibility = View.VISIBLE
        }
    }

    /**
     * 更新微收银券,
     */
    private fun updateCashCoupon(it: MyCashCouponBean? = cashCouponBean) {
        // Recomputes the coupon, allowance and payable amounts from coupon data. The observer
        // calls it with a new bean, and method switches call it with no argument. In that case it
        // reuses the cached bean and returns early if none has arrived.
        if (it == null) return
        cashCouponBean = it

        // Missing values fall back to the default text through toDecimal, the same source as
        // zeroBigDecimal.
        val tempCashValue =
            currentOrder?.cash_coupons_price?.toString().toDecimal(AppUtils2.getDefaultText())
        //判断当前的 系统的微收银 只要够支付一单的
        val tempWqfBalance = it.wqf_balance.toDecimal(AppUtils2.getDefaultText())

        //需要对比一下余额和商品的价格 如果使用微收银 和密钥 可以把自己要去的金额 减去。
        val tempCashValue2 =
            if (tempWqfBalance >= tempCashValue) zeroBigDecimal else tempCashValue.subtract(
                tempWqfBalance
            )
        //判断一下总额 如果是余额大于 商品 只要依据商品额度即可
        val moneyTextBig: BigDecimal =
            if (tempWqfBalance > tempCashValue) tempCashValue else tempWqfBalance
        // Part of balance not covered by wqf_balance. Example used below: cash_coupons_price 50,
        // wqf_balance 20 and balance 35 give tempCashValue2 = 30 (coupon minus wqf), moneyTextBig
        // = 20 (the smaller of the two) and tempPirceUnlock = 15.
        val tempPirceUnlock =
            it.balance.toDecimal(AppUtils2.getDefaultText())
                .subtract(it.wqf_balance.toDecimal(AppUtils2.getDefaultText()))

        LogUtils.d("liming cashValue=$tempCashValue2 tempPirceUnlock=$tempPirceUnlock")
        // Amount owed before account balance. Each branch below sets it, and the balance step
        // after the branches uses it.
        var allMoney = 0.0
        // WQFZF path: the coupon line shows what the unlocked part covers, and the allowance card
        // shows what wqf_balance covers.
        if (payMethod == "WQFZF") {
            // When wqf fully covers the coupon and unlock equals the baseline (== also compares
            // scale), the coupon line is hidden and the card alone shows the covered amount.
            if (tempCashValue2 == zeroBigDecimal && tempPirceUnlock == zeroBigDecimal) {
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    View.GONE //关闭微信券
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText("")

                // With a positive total, the card shows the smaller of wqf and coupon, e.g. 20.
                // Otherwise it shows coupon minus unlock.
                if (AppUtils2.isPositive(currentOrder?.total_amount)) {
                    val moneyWqfPrice = if (tempWqfBalance > tempCashValue) {
                        tempCashValue
                    } else {
                        tempWqfBalance
                    }
                    val text = AppUtils2.formatMoney(moneyWqfPrice.toString())
                    updateAllowanceCard(text, tempWqfBalance > zeroBigDecimal)
                } else {
                    val tempValue2 = tempCashValue.subtract(tempPirceUnlock)
                    val text = AppUtils2.formatMoney(tempValue2.toString())
                    updateAllowanceCard(text, tempWqfBalance > zeroBigDecimal)
                }
            } else {
                if (AppUtils2.isPositive(currentOrder?.total_amount)) {
                    // Coupon above wqf. In the example, 50 > 20 and unlock 15 < 20, so the else
                    // branch puts 15 on the coupon line. The card then shows the smaller of 50 −
                    // 15 and 20, which is 20.
                    if (tempCashValue.compareTo(tempWqfBalance) > 0) {
                        findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                            View.VISIBLE
                        // Unlock at least wqf: with a positive wqf, the coupon line shows coupon
                        // minus wqf and the card shows wqf. With wqf at or below the baseline, the
                        // coupon line shows the whole coupon and the card is left as it was.
                        if (tempPirceUnlock.compareTo(tempWqfBalance) >= 0) {
                            if (tempWqfBalance > zeroBigDecimal) {
                                val text = AppUtils2.formatMoney(moneyTextBig.toString())
                                updateAllowanceCard(text, tempWqfBalance > zeroBigDecimal)
                                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText(
                                    AppUtils2.formatMoney(
                                        tempCashValue2.toString()
                                    )
                                )
                            } else {
                                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText(
                                    AppUtils2.formatMoney(tempCashValue.toString())
                                )
                            }
                        } else {
                            findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText(
                                AppUtils2.formatMoney(tempPirceUnlock.toString())
                            )
                            val zzy =
                                (if (tempCashValue.subtract(tempPirceUnlock) > moneyTextBig) moneyTextBig else tempCashValue.subtract(
                                    tempPirceUnlock
                                ))
                            val text = AppUtils2.formatMoney(zzy.toString())
                            updateAllowanceCard(text, tempWqfBalance > zeroBigDecimal)
                        }
                    } else {
                        //改成全部微收银 关闭微信券
                        findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                            View.GONE
                        // Coupon at or below wqf: everything goes to the allowance card. For
                        // example, coupon 15 with wqf 20 puts 15 on the card and hides the coupon
                        // line.
                        findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility =
                            View.GONE
                        findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText("")
                        val text = AppUtils2.formatMoney(moneyTextBig.toString())
                        updateAllowanceCard(text, tempWqfBalance > zeroBigDecimal)
                    }
                } else {

                    LogUtils.d("liming tempPirceUnlock=$tempPirceUnlock  cashValueBig=$tempCashValue")
                    // Non-positive total: if unlock covers the whole coupon, the line shows the
                    // coupon and the card is hidden. Otherwise unlock goes on the line and the
                    // rest of the coupon, e.g. 50 − 15 = 35, goes on the card.
                    if (tempPirceUnlock.compareTo(tempCashValue) >= 0) {
                        findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText(
                            AppUtils2.formatMoney(tempCashValue.toString())
                        )
                        updateAllowanceCard(isVisibility = false)
                    } else {
                        findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText(
                            AppUtils2.formatMoney(tempPirceUnlock.toString())
                        )
                        val tempValue = tempCashValue.subtract(tempPirceUnlock)
                        val text = AppUtils2.formatMoney(tempValue.toString())
                        updateAllowanceCard(text, tempWqfBalance > zeroBigDecimal)
                    }
                }
            }
            // On WQFZF the order total is owed unchanged, and the separate deduction text is
            // hidden.
            allMoney = currentOrder?.total_amount.toDoubleOr()
            findViewById<AppCompatTextView>(R.id.allowanceDeductionTv).apply {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
            }
        } else {
            // Other methods: the coupon part payable from the unlocked balance is capped at the
            // coupon, e.g. min(15, 50) = 15.
            val finalTempPirceUnlock = if (tempPirceUnlock >= tempCashValue)
                tempCashValue
            else
                tempPirceUnlock
            LogUtils.d(
                "liming moneyTextBig=$finalTempPirceUnlock tempPirceUnlock=$tempPirceUnlock tempWqfBalance=$tempWqfBalance cashValueBig=$tempCashValue"
            )
            if (finalTempPirceUnlock.compareTo(zeroBigDecimal) > 0) {
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    View.VISIBLE
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setMoneyText(
                    AppUtils2.formatMoney(
                        (if (finalTempPirceUnlock.compareTo(tempCashValue) > 0) {
                            tempCashValue
                        } else {
                            finalTempPirceUnlock
                        }).toString()
                    )
                )
                // The tag stores the BigDecimal that getTagAsFloat later reads for payNow, the
                // share launches and the mini-program launches. It is written only on this path,
                // so the WQFZF path keeps whatever value was stored before.
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).setTag(
                    if (finalTempPirceUnlock.compareTo(tempCashValue) > 0)
                        tempCashValue
                    else
                        finalTempPirceUnlock
                )
            } else {
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    View.GONE
            }

            // Shows the wqf-covered amount as text. When moneyTextBig is not positive, the text
            // keeps its previous state.
            if (moneyTextBig.compareTo(zeroBigDecimal) > 0) {
                findViewById<AppCompatTextView>(R.id.allowanceDeductionTv).apply {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                    }
                    text = StringUtils.getString(
                        R.string.money_big,
                        AppUtils2.formatMoney(moneyTextBig.toString())
                    )
                }
            }
            //如果余额只要大于等于cashValueBig就只需要用后台请求的数据，如果余额小于cashValueBig就需要用金额减去余额
            allMoney = if (finalTempPirceUnlock.compareTo(tempCashValue) >= 0) currentOrder?.total_amount.toDoubleOr() else
                ("${currentOrder?.total_amount.toDoubleOr()}".toBigDecimal()
                    .add(tempCashValue.subtract(finalTempPirceUnlock))).toString()
                    .toDouble()
            // Example for allMoney above: total 100 with unlock 15, below coupon 50, gives 100 +
            // 35 = 135, while an unlock of 60 gives 100. The card is shown only for a positive
            // wqf_balance, and without an amount.
            updateAllowanceCard(isVisibility = tempWqfBalance.compareTo(zeroBigDecimal) > 0)
        }

        // Same balance split as updateOrderView, but on allMoney: balance 40 against 135 gives
        // payType 2 and realPayment 95. Balance 200 gives realPayment 0, and the balance line
        // shows 135. fullDeduction is not changed here.
        if (AppUtils2.isNonZero(availableBalance) && AppUtils2.isNonZero(allMoney)) {
            payType = 2
            findViewById<Group>(R.id.group_settlement_funds).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_available_price).text =
                StringUtils.getString(
                    R.string.available_balance,
                    AppUtils2.formatMoney(availableBalance.toString())
                )
            if (availableBalance >= allMoney) {
                realPayment = 0.00  // 0.00
                findViewById<MoneyView>(R.id.tv_settlement_account_balance)
                    .setMoneyText(AppUtils2.formatMoney(allMoney.toString()))
            } else {
                realPayment = DecimalCalc.subtractDoubles(allMoney, availableBalance)
                findViewById<MoneyView>(R.id.tv_settlement_account_balance)
                    .setMoneyText(AppUtils2.formatMoney(availableBalance.toString()))
            }

            findViewById<MoneyLineView>(R.id.tv_settlement_real_payment)
                .setMoneyText(AppUtils2.formatMoney(realPayment.toString()))
        } else {
            payType = 1
            findViewById<Group>(R.id.group_settlement_funds).visibility = View.GONE
            realPayment = allMoney
            findViewById<MoneyLineView>(R.id.tv_settlement_real_payment)
                .setMoneyText(AppUtils2.formatMoney(realPayment.toString()))
        }
        //未支付,不显示邀请
        if (realPayment <= 0)
            // With nothing left to pay, the find-someone button is hidden whatever method is
            // chosen. A positive amount leaves its current visibility.
            findViewById<AppCompatButton>(R.id.settlement_find_someone_other).visibility = View.GONE
    }


    /**
     * Shows or hides the allowance card; when shown, its content is replaced by one row from
     * createPayRow. Only WQFZF gets a highlighted row with the amount. Other known methods get a
     * struck-through row with a method-specific reason, and unknown methods an empty reason.
     */
    private fun updateAllowanceCard(moneyText: String = "", isVisibility: Boolean = true) {
        findViewById<CardView>(R.id.allowanceWxEnterprisePaymentCardView).let {
            it.visibility = if (isVisibility) View.VISIBLE else View.GONE
            if (isVisibility) {
                // 清空旧内容，准备动态构建
                it.removeAllViews()

                val isHighlight: Boolean
                val des: String

                when (payMethod) {
                    "pay_wx" -> {
                        isHighlight = false
                        des = StringUtils.getString(R.string.wechat_not_available)
                    }
                    "pay_zfb" -> {
                        isHighlight = false
                        des = StringUtils.getString(R.string.alipay_not_available)
                    }
                    "WQFZF" -> {
                        isHighlight = true
                        des = ""
                    }
                    "WXLQZF" -> {
                        isHighlight = false
                        des = StringUtils.getString(R.string.pay_des_wxlqzf)
                    }
                    else -> {
                        isHighlight = false
                        des = ""
                    }
                }

                // 创建行布局并添加到容器
                val row = createPayRow(moneyText, isHighlight, des = des)
                it.addView(row)
            }
        }
    }

    /**
     * Builds one horizontal row: a bold title with an icon that takes the remaining width, then
     * either a red MoneyView with the amount (highlight) or a gray reason text. The title is
     * struck through when not highlighted. An empty moneyText falls back to
     * AppUtils2.getDefaultText().
     */
    private fun createPayRow(
        moneyText: String = "",
        isHighlight: Boolean = true,
        title: String = StringUtils.getString(R.string.tencent_wechat_pay_jintie),
        des: String = StringUtils.getString(R.string.wechat_not_available)
    ): View {
        val row =
            LinearLayoutCompat(this).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(
                    horizontalPaddingPx,
                    verticalPaddingPx,
                    verticalPaddingPx,
                    verticalPaddingPx
                )
                // 设置背景
                setBackgroundColor(ColorUtils.getColor(if (isHighlight) highlightBgColor else normalBgColor))
                orientation = LinearLayoutCompat.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                val text1 = AppCompatTextView(context).apply {
                    // Zero width with weight 1 makes the title fill the space the trailing view
                    // leaves.
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setTextColor(ColorUtils.getColor(if (isHighlight) highlightTextColor else normalTextColor))
                    paint.isFakeBoldText = true
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if (isHighlight) highlightIconRes else normalIconRes,
                        0,
                        0,
                        0
                    )
                    if (!isHighlight)
                        // The or keeps flags already set on the paint, such as the fake bold set
                        // above.
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    compoundDrawablePadding = horizontalPaddingPx
                    text = title
                }
                addView(text1)
                if (isHighlight) {
                    val text2 = MoneyView(context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        prefixText = StringUtils.getString(R.string.money_prefix)
                        centSize = SizeUtils.sp2px(14f)
                        setMoneyColor(ColorUtils.getColor(R.color.color_FD2B1E))
                        setPrefixColor(ColorUtils.getColor(R.color.color_FD2B1E))
                        setPrefixPadding(SizeUtils.dp2px(2f))
                        setPrefixSize(SizeUtils.sp2px(14f))
                        setYuanSize(SizeUtils.sp2px(17f))
                        setMoneyText(moneyText.ifEmpty { AppUtils2.getDefaultText() })
                    }
                    addView(text2)
                } else {
                    val text2 = AppCompatTextView(context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        setTextColor(ColorUtils.getColor(R.color.color_69748a))
                        text = des
                    }
                    addView(text2)
                }
            }
        return row
    }

}
