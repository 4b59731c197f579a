/*
 * Lets an agent withdraw a balance to the WeChat account tied to the login, with input gated on
 * WeChat binding and member info, and submits the amount through AgentViewModel. onCreate reads
 * the balance extra, asks for the cash limits and wires the views. onResume fetches member info
 * once WeChat info is cached, and a Systemwxlogin event does the same after a login. Three
 * LiveData observers drive the screen: cashCondition sets minWithdrawMoney, memberInfo sets
 * memInfo and the audit label, and withdrawResult opens the result screen. The withdraw button
 * validates in sequence and asks for confirmation before anything is submitted.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsKeys
import app.util.formatAmount
import app.util.loginWechat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.salesman.SalesManErrorActivity
import com.valtaza.agent.activity.salesman.SalesManInfoActivity
import com.valtaza.agent.api.data.MemInfoBean
import com.valtaza.agent.order.event.Systemwxlogin
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.DescriptionDialog
import com.valtaza.agent.view.SalesInfoRelevantDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import network.NetworkUtils2.isNetworkAvailable
import app.clipboard.loadUrl

@SuppressLint("SetTextI18n")
@StabilityInferred(parameters = 0)
class WithdrawActivity : BaseExtendActivity() {
    companion object {
        /**
         * Passes the balance as a String extra under "balance", which onCreate reads back; its
         * format is not checked here.
         */
        fun start(activity: Activity, balance: String) {
            val intent = Intent(activity, WithdrawActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("balance", balance)
                putExtras(bundle)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Null when the extra is missing; initView then shows the "0.00" fallback in the header.
     */
    private var balance: String? = null
    lateinit var agentModel: AgentViewModel
    /**
     * Set only from a memberInfo response with data; while null, the withdraw button treats the
     * user as status -1.
     */
    var memInfo: MemInfoBean? = null
    /**
     * Filled by showWxInfo and embedded in the withdraw confirmation title.
     */
    var wxNickname: String? = null
    var salesInfoDialog: SalesInfoRelevantDialog?=null
    //最小提现金额
    private var minWithdrawMoney:Float = 0f
    var userStatus=PrefsCache.userStatus()
    /**
     * Read once at creation and replaced only by getSystemLogin; checkWxBinding and onResume use
     * this copy, while showWxInfo reads the cache afresh.
     */
    private var loginBean=PrefsCache.getLoginBean()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        // Paired with the unregister in onDestroy so getSystemLogin can receive Systemwxlogin
        // events while the screen exists.
        EventBus.getDefault().register(this)
        agentModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[AgentViewModel::class.java]

        // This one instance is shared by showAuditStatusDialog and the confirm-button handler set in
        // initView, which opens the info screen.
        salesInfoDialog= SalesInfoRelevantDialog()
        balance= intent.extras?.getString("balance")

        //未绑定微信隐藏相关组件
        checkWxBinding()
        // The limits request goes out before the observers exist; LiveData hands a late observer
        // its latest value, so the cashCondition observer still sees the result.
        agentModel.fetchCashCondition()
        setupHeaderClicks()
        initView()
        observeViewModel()

        // The hint is parsed from HTML so it renders lighter and smaller than typed text.
        findViewById<EditText>(R.id.te_withdraw_price).hint =
            Html.fromHtml("<font color=\"#cbccd1\"><small><small><small>" + "点击输入提现金额" + "</small></small></small></font>")
        showWxInfo()
        // Submit starts disabled; only the amount TextWatcher turns it on.
        setSubmitButtonEnabled(false)
    }

    /**
     * With no cached WeChat info, the prompt becomes a bind link and input and submit are
     * disabled. The label "去绑定" set here is what the tv_bind_perfect click handler compares
     * against.
     */
    private fun checkWxBinding() {
        if (loginBean?.wx_info == null) {
            setBindPerfectVisible(true)
            findViewById<TextView>(R.id.tv_sales_info).text="需要绑定微信后可提现"
            findViewById<TextView>(R.id.tv_bind_perfect).text="去绑定"
            setSubmitButtonEnabled(false)
            setWithdrawInputEnabled(false)
            findViewById<androidx.constraintlayout.widget.Group>(R.id.group_weixin_info).visibility =
                View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun showWxInfo(){
        val loginBean= PrefsCache.getLoginBean()
        val avatar:String ? = loginBean?.wx_info?.headimgurl
        wxNickname = loginBean?.wx_info?.nickname

        avatar?.let {
            loadUrl(
                avatar,
                findViewById(R.id.ig_weiXin_pic)
            )
        }
        findViewById<TextView>(R.id.tv_weiXin_from_name).text =wxNickname
    }

    /**
     * Returns the raw extra, not the formatted header text, so the fill-all action inserts exactly
     * what start received.
     */
    fun getBalance(): String? {
        return this.balance
    }

    private fun setupHeaderClicks() {
        findViewById<FrameLayout>(R.id.mBackLayout).setDebouncedClick {
            finish()
        }
        // Opens the description dialog, whose own listener dismisses it.
        findViewById<TextView>(R.id.mWithdrawal_description).setDebouncedClick {
            val dialog = DescriptionDialog()
            dialog.setListener {
                dialog.dismiss()
            }

            dialog.show(supportFragmentManager, "xdxd")
        }
    }

    private fun observeViewModel() {
        // On code "1" it toasts, opens WithdrawResultActivity with the response data and mode 1,
        // logs the analytics event and closes this screen; on "0" it only toasts, and other codes
        // change nothing.
        agentModel.withdrawResult.observe(this){ withdraw ->
            if (withdraw == null) return@observe

            when (withdraw.code) {
                "1" -> {
                    ToastUtils.showLong(withdraw.msg)
                    WithdrawResultActivity.start(this,withdraw.data!!, 1)
                    AnalyticsKeys().logEvent(this, AnalyticsKeys().btWithdrawOk)
                    finish()
                }
                "0" -> {
                    ToastUtils.showLong(withdraw.msg)
                }
            }
        }
        // The loading indicator is dismissed before the null check. A response with null data is
        // treated as missing personal info: the link switches to "去完善", input is disabled and the
        // info dialog opens. Otherwise input is enabled and the audit label is set.
        agentModel.memberInfo.observe(this) { wrap ->
            loading?.dismissWithDelay()
            wrap ?: return@observe
            if (wrap.data == null) {
                setBindPerfectVisible(true)
                setWithdrawInputEnabled(false)
                findViewById<TextView>(R.id.tv_bind_perfect).text="去完善"
                findViewById<TextView>(R.id.tv_sales_info).text="完善个人信息后可提现"
                showPerfectInfoDialog()
            } else {
                setBindPerfectVisible(false)
                setWithdrawInputEnabled(true)
                memInfo = wrap.data
                wrap.data?.let {
                    when (it.auditStatus) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_check_state).text = "已完善"
                        }
                        101->{
                            findViewById<TextView>(R.id.tv_check_state).text = "未通过审核,去修改"

                        }
                        102->{
                            findViewById<TextView>(R.id.tv_check_state).text = "信息审核中"
                        }
                    }
                    // Only status 0 gets the dark text and check icon; any other status, including
                    // ones with no label above, gets the grey text and arrow. setBounds is needed
                    // because setCompoundDrawables draws with the bounds as given.
                    if (it.auditStatus == 0) {
                        findViewById<TextView>(R.id.tv_check_state)
                            .setTextColor(ColorUtils.getColor(R.color.font_color_323233))
                        val drawable = AppCompatResources.getDrawable(this, R.mipmap.mcheck_right)
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_check_state).setCompoundDrawables(null, null, drawable, null)
                    } else {
                        findViewById<TextView>(R.id.tv_check_state)
                            .setTextColor(ColorUtils.getColor(R.color.font_color_97999E))
                        val drawable = AppCompatResources.getDrawable(this, R.mipmap.manage_arrow)
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_check_state).setCompoundDrawables(null, null, drawable, null)
                    }
                }
            }
        }

        // Stores red_min_money for the submit check and shows both limits to two decimals, e.g.
        // 1.5 and 200 appear as "1.50" and "200.00".
        agentModel.cashCondition.observe(this){result->
            //受理条件
            if (result == null) return@observe

            minWithdrawMoney=result.red_min_money

            findViewById<TextView>(R.id.tv_withdraw_info).text=
                StringUtils.getString(
                    R.string.withdraw_condition_new, String.format("%.2f", result.red_min_money), String.format(
                        "%.2f", result.red_max_money))
        }
    }

    fun getMemInfo() {
        // Offline, it returns without a loading indicator or request, leaving the current member
        // state on screen.
        if (!isNetworkAvailable()){
            return
        }
        loading?.showWithDelay()
        agentModel.fetchMemberInfo()
    }

    /**
     * Disabling dims the fill-all link and blocks both it and the amount field; the submit button
     * is controlled separately.
     */
    fun setWithdrawInputEnabled(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tv_all_withdraw).setTextColor(ColorUtils.getColor(R.color.font_color_97999E))
        } else {
            findViewById<TextView>(R.id.tv_all_withdraw).setTextColor(ColorUtils.getColor(R.color.font_color_cbccd1))

        }
        findViewById<EditText>(R.id.te_withdraw_price).isEnabled=isEnable
        findViewById<TextView>(R.id.tv_all_withdraw).isEnabled=isEnable
    }

    /**
     * The background is swapped together with the enabled flag so the button looks disabled as
     * well as being inert.
     */
    fun setSubmitButtonEnabled(isAble: Boolean) {
        if (isAble) {
            findViewById<TextView>(R.id.bt_withdraw).isEnabled = true
            findViewById<TextView>(R.id.bt_withdraw).background = AppCompatResources.getDrawable(this, R.drawable.loginuse)
        } else {
            findViewById<TextView>(R.id.bt_withdraw).isEnabled = false
            findViewById<TextView>(R.id.bt_withdraw).background = AppCompatResources.getDrawable(this, R.drawable.button_nousebshape)
        }
    }

    /**
     * Creates a new dialog on each call, unlike showAuditStatusDialog; confirming opens
     * SalesManInfoActivity with memInfo as it stands at click time.
     */
    fun showPerfectInfoDialog(){
        val dialog = SalesInfoRelevantDialog()
        dialog.setOnButtonClick {
            when (it) {
                R.id.tv_confirm_button -> {
                    SalesManInfoActivity.start(this, memInfo)
                }
            }
        }
        dialog.arguments = Bundle().apply {
            putString(SalesInfoRelevantDialog.TITLE_KEY, "您的微信已绑定")
            putString(SalesInfoRelevantDialog.TEXT_KEY, "提现需要完善个人信息是否完善？")
            putString(SalesInfoRelevantDialog.BUTTON_SURE_TEXT_KEY, "去完善")
        }
        dialog.show(supportFragmentManager, "bind")
    }

    /**
     * Fills the shared dialog's arguments by status: -1 asks to complete info, 101 adds the reason
     * from auditMsg, 102 adds a review-time note and button type 1, and any other value gets an
     * empty title.
     */
    fun showAuditStatusDialog(auditStatus:Int,auditMsg:String ="") {

        salesInfoDialog?.arguments = Bundle().apply {
            val title=when(auditStatus){
                -1->{
                    putString(SalesInfoRelevantDialog.BUTTON_SURE_TEXT_KEY, "去完善")
                    "请先完善个人信息后再提现\n是否去完善？"
                }
                0->{
                    // Because apply is inline, this return leaves showAuditStatusDialog itself, so
                    // status 0 neither replaces the arguments nor shows the dialog.
                    return
                }
                101->{
                    putString(SalesInfoRelevantDialog.TEXT_KEY, "原因：$auditMsg")
                    putString(SalesInfoRelevantDialog.BUTTON_SURE_TEXT_KEY, "去修改")
                    "您的信息未通过审核\n请修改后重新提交"
                }
                102->{
                    putString(SalesInfoRelevantDialog.TEXT_KEY, "信息将会在1-3个工作日内审核完成")
                    putInt(SalesInfoRelevantDialog.BUTTON_TYPE_KEY, 1)

                    "信息审核中，暂不能提现"
                }
                else->""
            }
            // Every branch that reaches here yields a title, so TITLE_KEY is set whenever the
            // dialog is shown.
            putString(SalesInfoRelevantDialog.TITLE_KEY, title)
        }

        salesInfoDialog?.show(supportFragmentManager, "salesInfo")

    }

    /**
     * The bind/perfect link and the audit-state label are kept mutually exclusive: exactly one of
     * them is visible.
     */
    private fun setBindPerfectVisible(isShow:Boolean) {
        if (isShow) {
            findViewById<TextView>(R.id.tv_bind_perfect).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_check_state).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_bind_perfect).visibility = View.GONE
            findViewById<TextView>(R.id.tv_check_state).visibility = View.VISIBLE
        }
    }

    /**
     * The amount is captured by the click lambda and submitted only on confirm; the outcome
     * returns through the withdrawResult observer.
     */
    fun showWithdrawConfirmDialog(amount: Float) {
        val dialog = SalesInfoRelevantDialog()
        dialog.setOnButtonClick {
            when (it) {
                R.id.tv_confirm_button -> {
                    agentModel.submitWithdrawal(amount)

                }
            }
        }
        dialog.arguments = Bundle().apply {
            putString(SalesInfoRelevantDialog.TITLE_KEY, "是否提现到当前微信账号？\n(微信名称：${this@WithdrawActivity.wxNickname})")
            putString(SalesInfoRelevantDialog.BUTTON_CANCEL_TEXT_KEY, "否")
            putString(SalesInfoRelevantDialog.BUTTON_SURE_TEXT_KEY, "是")
        }
        dialog.show(supportFragmentManager, "bind")
    }

    private fun initView() {

        // Falls back to "0.00" before formatAmount when no balance was passed.
        findViewById<TextView>(R.id.tv_withdraw_price).text = "¥" + (balance ?: "0.00").formatAmount()
        findViewById<TextView>(R.id.tv_all_withdraw).setDebouncedClick {
            findViewById<EditText>(R.id.te_withdraw_price).text = Editable.Factory.getInstance().newEditable(getBalance())
        }

        findViewById<TextView>(R.id.tv_bind_perfect).setDebouncedClick {

            // Branches on the label text set by checkWxBinding or the memberInfo observer: "去绑定"
            // starts the WeChat login, anything else opens the info screen.
            if (findViewById<TextView>(R.id.tv_bind_perfect).text=="去绑定") {
                loginWechat()
            } else {
                SalesManInfoActivity.start(this, memInfo)

            }
        }
        findViewById<EditText>(R.id.te_withdraw_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // A leading "." gets a "0" prefixed, so ".5" becomes "0.5"; the insert re-triggers
            // this watcher, which then leaves the text alone. Submit is enabled for any non-empty
            // text except "0.", so "0" or "0.00" still enable it and are rejected by the zero
            // check on click.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().startsWith(".")&&editable!=null) {
                    editable.insert(0, "0")
                }
                //设置提现按钮可用性

                if (editable.toString() != "0." && editable.toString().isNotEmpty()){
                    setSubmitButtonEnabled(true)

                }else{
                    setSubmitButtonEnabled(false)

                }
            }

        })
        // Checks run in sequence: no member info shows the -1 dialog, a non-zero audit status
        // shows that status's dialog with its reason, then empty, zero and below-minimum amounts
        // are rejected by toast. With a minimum of 1.0, "0.5" is rejected while "1" reaches the
        // confirmation dialog.
        findViewById<TextView>(R.id.bt_withdraw).setDebouncedClick {
            if (memInfo == null) {
                showAuditStatusDialog(-1)
                return@setDebouncedClick
            }
            if (memInfo?.auditStatus != 0){
                memInfo?.let { showAuditStatusDialog(it.auditStatus,it.auditMsg ?: "") }

                return@setDebouncedClick
            }
            val withdrawText = findViewById<EditText>(R.id.te_withdraw_price).text.toString().trim()
            if (withdrawText.isEmpty()) {
                ToastUtils.showLong("当前输入金额不正确，请重新输入")
                return@setDebouncedClick
            }

            val amount = withdrawText.toFloat()
            if (amount == 0f){
                ToastUtils.showLong("输入金额不能为0")
                return@setDebouncedClick
            }
            if (amount < minWithdrawMoney) {
                ToastUtils.showLong("当前输入金额小于最小提现额度，请重新输入")
                return@setDebouncedClick
            }

            showWithdrawConfirmDialog(amount)
        }
        //去完善信息
        findViewById<TextView>(R.id.tv_check_state).setDebouncedClick {
            // With no member info this opens the info screen with null; status 102 opens
            // SalesManErrorActivity with 1 instead of the edit screen.
            if (memInfo==null){
                SalesManInfoActivity.start(this, memInfo)
            }
            memInfo?.let {
                if (it.auditStatus==102){
                    SalesManErrorActivity.launch(this,1)
                }else{
                    SalesManInfoActivity.start(this, memInfo)
                }
            }

        }
        // Attached once, so every later showAuditStatusDialog confirm opens SalesManInfoActivity
        // with the memInfo current at click time.
        salesInfoDialog?.setOnButtonClick {
            when (it) {
                R.id.tv_confirm_button -> {
                    SalesManInfoActivity.start(this, memInfo)
                }
            }
        }

    }
    /**
     * After a WeChat login it refreshes the cached login bean so onResume's check passes, restores
     * the WeChat group hidden by checkWxBinding, then reloads WeChat info and member info; the
     * memberInfo observer updates the link and input state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemLogin(event: Systemwxlogin) {
        loginBean= PrefsCache.getLoginBean()
        findViewById<androidx.constraintlayout.widget.Group>(R.id.group_weixin_info).visibility =
            View.VISIBLE
        showWxInfo()
        getMemInfo()

    }
    override fun onDestroy() {
        // Unregisters the subscriber added in onCreate before the activity is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Refetches member info on each resume once WeChat is bound, so coming back from the info
     * screens refreshes the audit state; unbound users never fetch it here.
     */
    override fun onResume() {
        super.onResume()
        if (loginBean?.wx_info!=null){
            getMemInfo()
        }

    }
}
