/*
 * Shows the outcome of a payment passed in the launching intent and, on success, loads the order's
 * amounts, reports the device location and shows a dismissible advertisement banner. onCreate
 * creates the two view models, reads the PaymentBean into the companion field, lets initView draw
 * the result and start the requests, then registers observers that fill the order details and the
 * banner from the responses. The companion paymentBean is the shared state that initView, the
 * click handlers and the location report all read, so loadPaymentBean has to run before any of
 * them.
 */
package com.valtaza.agent.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.util.formatMoney
import app.util.hasValue
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.BannerZXBean
import com.valtaza.agent.api.data.PaymentBean
import com.valtaza.agent.api.data.ZXConfigListResp
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.ui.OrderReturnRecordActivity
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.MoneyView
import com.valtaza.agent.viewmodel.AgentViewModel
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import viewext.throttleClick

class PaymentResultActivity : BaseExtendActivity() {
    companion object {
        /**
         * GONE rather than INVISIBLE, so every hidden row also gives up its space in the layout.
         */
        private const val HIDDEN_VISIBILITY = View.GONE

        /**
         * Lives in the companion, so it is shared by all instances and outlives the activity; only
         * loadPaymentBean assigns it, and when the intent has no extras it keeps whatever value it
         * held before.
         */
        var paymentBean: PaymentBean? = null
            private set

        /**
         * Ignores clicks whose data is not a BannerZXBean; otherwise records both tracking events
         * before opening the item's jump_path in the web view under the "protocol_url" extra.
         */
        private fun onBannerClick(
            activity: PaymentResultActivity,
            data: Any?,
            position: Int,
        ) {
            if (data is BannerZXBean) {
                //触发埋点
                activity.trackEvent("img_advertisement_withdraw")
                MobclickAgent.onEvent(activity, data.click_identification)
                //打开webview
                activity.startActivity(
                    Intent(activity, WebViewCITICActivity::class.java).apply {
                        putExtra("protocol_url", data.jump_path)
                    },
                )
            }
        }
    }
    /**
     * Assigned in onCreate before initView and the observers touch it, so no later access can meet
     * an uninitialized property.
     */
    lateinit var orderViewModel: NewOrderViewModel

    var locationHelper: LocationHelper? = null

    /**
     * Stays null until the first config response with at least one ad; removeBannerAt returns
     * early while it is null.
     */
    private var bannerAdapter: BannerAdapter<BannerZXBean, BaseViewHolder>? = null

    /**
     * Stays -1 until startLocationRequest reads it from PrefsCache; both location reports turn any
     * value of 0 or below into null.
     */
    var payOrderId: Int = -1


    lateinit var agentViewModel: AgentViewModel

    private val buriedViewModel: BuriedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_result)
        //初始化商品ViewModel
        orderViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                NewOrderViewModel::class.java,
            )
        agentViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                AgentViewModel::class.java,
            )
        // Order matters: initView reads paymentBean and starts the requests whose results
        // observeViewModels consumes.
        loadPaymentBean()
        initView()
        observeViewModels()
    }

    /**
     * Turns the config's citic_ad entries into banner items; with no entries nothing happens and
     * the banner keeps its layout state. The adapter and banner are set up only once, so a later
     * config with different ads does not replace the first list.
     */
    private fun setupBanner(bean: ZXConfigListResp) {
        val dataList = ArrayList<BannerZXBean>()
        bean.citic_ad?.forEach {
            dataList.add(BannerZXBean(it.img, it.url, ""))
        }
        if (dataList.size > 0) {
            if (bannerAdapter == null) {
                bannerAdapter =
                    object : BannerAdapter<BannerZXBean, BaseViewHolder>(dataList) {
                        override fun onCreateHolder(
                            parent: ViewGroup?,
                            viewType: Int,
                        ): BaseViewHolder {
                            val view = LayoutInflater.from(this@PaymentResultActivity)
                                .inflate(R.layout.zx_item_advertisement, parent, false)
                            //采用代码设置布局对齐
                            view.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
                            return BaseViewHolder(view)
                        }

                        override fun onBindView(
                            holder: BaseViewHolder?,
                            data: BannerZXBean?,
                            position: Int,
                            size: Int,
                        ) {
                            holder?.getView<AppCompatImageView>(R.id.zx_advertisementImg)
                                ?.let { view ->
                                    data?.images_url?.let { GlideImageLoader.loadUrlPlain(this@PaymentResultActivity, it, view) }
                                }
                            // Each close button removes the item at the position it was bound
                            // with.
                            holder?.getView<ConstraintLayout>(R.id.advertisement_close)?.let { view ->
                                view.onClickThrottled {
                                    removeBannerAt(position, dataList)
                                }
                            }
                        }
                    }
                bannerAdapter?.setOnBannerListener { data, position ->
                    onBannerClick(this, data, position)
                }
                // Pages scroll horizontally and advance every 3000 ms on their own; the lifecycle
                // observer lets the banner follow this activity's lifecycle.
                findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView)
                    .addBannerLifecycleObserver(this)
                    .setAdapter(bannerAdapter)
                    .isAutoLoop(true)
                    .setLoopTime(3000)
                    .setOrientation(Banner.HORIZONTAL)
                    .start()
            }
        }
    }

    /**
     * Removes one ad and refreshes the adapter, and hides the whole banner once the last ad is
     * gone. Example: with two ads, closing position 1 leaves one ad shown; closing position 0 then
     * brings realCount to 0 and the banner becomes GONE.
     */
    fun removeBannerAt(
        position: Int,
        dataList: ArrayList<BannerZXBean>,
    ) {
        val currentAdapter = bannerAdapter ?: return
        // Drops positions outside the current data, e.g. a repeated close on an index that was
        // already removed.
        if (position !in 0 until currentAdapter.realCount) return

        dataList.removeAt(position)
        bannerAdapter?.setDatas(dataList)
        bannerAdapter?.notifyDataSetChanged()
        if (bannerAdapter?.realCount == 0) {
            findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView)
                .visibility = HIDDEN_VISIBILITY
        }
    }

    private fun loadPaymentBean() {
        // The extra must be a PaymentBean or absent; when absent the field becomes null and
        // initView skips the result block.
        intent.extras?.also { paymentBean = it.getSerializable("payment_bean") as PaymentBean? }
    }

    private fun observeViewModels() {
        // Both this and the order-form observer dismiss the loading dialog that initView and
        // startLocationRequest show.
        orderViewModel.actionResult.observe(this) { result ->
            loading?.dismissWithDelay()
            ToastUtils.showLong(result.msg)
        }
        orderViewModel.orderForm.observe(this) { response ->
            loading?.dismissWithDelay()
            // A null response only dismisses the loading dialog; nothing else on screen changes.
            val payload = response ?: return@observe
            payload.data?.let(::bindOrderForm)
        }

        agentViewModel.zxConfigList.observe(this) { response ->
            if (response?.code != "1") return@observe
            response?.data?.let(::setupBanner)
        }
    }

    /**
     * Does nothing when the response has no order. Otherwise it fills the order number, the
     * product summary and the c_amount total. The coupon row (d_amount) and the balance row
     * (b_amount) appear only when their amount is above zero, and the p_amount row is always
     * filled.
     */
    private fun bindOrderForm(data: OrderFormResp) {
        data.order?.let { order ->
            orderViewModel.deleteOrder(order.id)
            findViewById<AppCompatTextView>(R.id.tv_payment_order_number).text =
                order.out_trade_no.toString()
            findViewById<AppCompatTextView>(R.id.tv_payment_number_products).text =
                buildProductSummary(data)
            findViewById<MoneyView>(R.id.tv_payment_total_price)
                .setMoneyText("${order.c_amount}".formatMoney())
            val useCoupon = order.d_amount
            // Example: d_amount 0.0 hides the coupon title and value; 5.0 shows both with the
            // formatted amount.
            if (useCoupon > 0.0) {
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    View.VISIBLE
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility = View.VISIBLE
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons)
                    .setMoneyText("${useCoupon}".formatMoney())
            } else {
                findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility =
                    HIDDEN_VISIBILITY
                findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility =
                    HIDDEN_VISIBILITY
            }
            val useBalance = order.b_amount
            if (useBalance > 0.0) {
                findViewById<AppCompatTextView>(R.id.tv_settlement_agent_account_balance).visibility =
                    View.VISIBLE
                findViewById<MoneyView>(R.id.tv_settlement_account_balance).visibility =
                    View.VISIBLE
                findViewById<MoneyView>(R.id.tv_settlement_account_balance)
                    .setMoneyText("${useBalance}".formatMoney())
            } else {
                findViewById<AppCompatTextView>(R.id.tv_settlement_agent_account_balance).visibility =
                    HIDDEN_VISIBILITY
                findViewById<MoneyView>(R.id.tv_settlement_account_balance).visibility =
                    HIDDEN_VISIBILITY
            }
            findViewById<MoneyView>(R.id.tv_settlement_real_payment)
                .setMoneyText("${order.p_amount}".formatMoney())
        }
    }

    /**
     * Reports the location for the paid order. With a cached position it reports at once;
     * otherwise it waits for LocationHelper's callback and hands the result to submitLocation. The
     * helper is kept in locationHelper in both cases.
     */
    private fun startLocationRequest() {
        // Must be read before either report, because both pass payOrderId along.
        payOrderId = PrefsCache.getPayOrderId()
        loading?.showWithDelay()
        val helper = LocationHelper(this, supportFragmentManager)
        val cached = LocationHelper.getCachedLatLng()
        if (cached == null) {
            helper.requestLocation {
                submitLocation(helper, this@PaymentResultActivity)
            }
        } else {
            // Without a paymentBean or oid, nothing is reported from the cached position.
            paymentBean?.oid?.let { orderId ->
                orderViewModel.reportLocation(
                    orderId,
                    payOrderId.takeIf { it > 0 },
                    "${cached.latitude}",
                    "${cached.longitude}",
                )
            }
        }
        locationHelper = helper
    }

    /**
     * Joins the items as name*count箱 separated by "、", using title when short_name is null or
     * empty. Example: a first item with short name 可乐 and count 2, and a second with empty short
     * name, title 雪碧 and count 1, give "可乐*2箱、雪碧*1箱". A null spu list yields "".
     */
    fun buildProductSummary(bean: OrderFormResp): String {
        val builder = StringBuffer("")
        bean.spu?.let { list ->
            list.forEachIndexed { index, spu ->
                if (list.size - 1 == index) {
                    builder.append("${if (spu.short_name.isNullOrEmpty()) spu.title else spu.short_name}*${spu.buy_num}箱")
                } else {
                    builder.append("${if (spu.short_name.isNullOrEmpty()) spu.title else spu.short_name}*${spu.buy_num}箱")
                    builder.append("、")
                }
            }
        }
        return "$builder"
    }

    private fun initView() {
//图标显示与文字显示
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        // With a null paymentBean the whole block is skipped and the layout's default result views
        // stay.
        paymentBean?.apply {
            // "1" is success, "0" failure and "100" cancel; any other code leaves the icon and
            // texts unchanged.
            when (code) {
                "1" -> {
                    findViewById<AppCompatImageView>(R.id.img_icon_result)
                        .setBackgroundResource(R.drawable.zx_icon_pay_ok_24dp)
                    findViewById<AppCompatTextView>(R.id.tv_payment_result).text = "支付成功"
                    findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).visibility =
                        HIDDEN_VISIBILITY
                    loading?.showWithDelay()
                    // Its response reaches bindOrderForm through the orderForm observer.
                    orderViewModel.loadOrderForm(oid)
                    // 支付成功后申请定位，获取经纬度
                    // 若当前暂未获取到经纬度，开始定位，定位结束后，上报经纬度
                    this.payStart.takeIf { it == 1 }?.also {
                        startLocationRequest()
                    }
                }

                "0" -> {
                    findViewById<AppCompatImageView>(R.id.img_icon_result)
                        .setBackgroundResource(R.drawable.zx_icon_pay_failure_24dp)
                    findViewById<AppCompatTextView>(R.id.tv_payment_result).text = "支付失败"
                    findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).visibility =
                        View.VISIBLE
                    // Failure and cancel both hide the order information block and show the bean's
                    // msg instead.
                    findViewById<ConstraintLayout>(R.id.cons_shop_info).visibility = HIDDEN_VISIBILITY
                    findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).text = msg
                }

                "100" -> {
                    findViewById<AppCompatImageView>(R.id.img_icon_result)
                        .setBackgroundResource(R.drawable.zx_pay_cancel)
                    findViewById<AppCompatTextView>(R.id.tv_payment_result).text = "支付取消"
                    findViewById<ConstraintLayout>(R.id.cons_shop_info).visibility = HIDDEN_VISIBILITY
                    findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).visibility =
                        View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).text = msg
                }
            }
            // The return-record link is shown only for a successful payment.
            if (code == "1") {
                findViewById<TextView>(R.id.tv_order_return_record).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_order_return_record).visibility =
                    HIDDEN_VISIBILITY
            }
        }

        // Opens the order form only when a bean is present but closes this screen in every case.
        findViewById<LinearLayoutCompat>(R.id.btn_pay_check_order).throttleClick {
            paymentBean?.also { bean ->
                ShopOrderFormActivity.startByOrderId(this@PaymentResultActivity, bean.oid)
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_order_return_record).throttleClick {
            paymentBean?.also { bean ->
                OrderReturnRecordActivity.start(this@PaymentResultActivity, bean.oid)
            }
        }
        // The config fetch and the "pay_info" event run even without a paymentBean.
        agentViewModel.fetchZxConfig()
        buriedViewModel.reportEvent("pay_info")
    }

    /**
     * Called from LocationHelper's callback. It reports only when hasValue holds for both latitude
     * and longitude of the helper's current location, and only when the companion bean has an oid.
     */
    private fun submitLocation(
        helper: LocationHelper,
        activity: PaymentResultActivity,
    ) {
        LogUtils.d("腾讯地图 经度：${helper.currentLocation?.longitude}  纬度：${helper.currentLocation?.latitude}")
        if (helper.currentLocation?.latitude.hasValue() && helper.currentLocation?.longitude.hasValue()) {
            //上报经纬度
            LogUtils.d("osh", "mOrderBean?.oid =" + paymentBean?.oid + "  payOrderDid==" + activity.payOrderId)
            paymentBean?.oid?.also {
                activity.orderViewModel.reportLocation(
                    it,
                    activity.payOrderId.takeIf { it > 0 },
                    "${helper.currentLocation?.latitude}",
                    "${helper.currentLocation?.longitude}",
                )
            }
        }
    }
}
