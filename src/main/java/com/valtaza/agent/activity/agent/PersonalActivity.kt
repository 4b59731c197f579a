/*
 * Shows the signed-in user's profile, built entirely from the login record cached in PrefsCache,
 * and lets the user bind or unbind WeChat, log out, open payment-password settings and delete
 * personal data. The fields shown depend on the numeric user type from PrefsCache. initView fills
 * every view and attaches the click handlers, and it runs again on each resume, after each
 * Systemwxlogin event and after a successful unbind result. LoginViewModel does the network work,
 * and the observers set up in observeViewModel react to its LiveData results. The activity is
 * registered with the EventBus from onCreate until onDestroy.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.personal.DelPersonalDataActivity
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.compose.activity.paymentPassword.PaymentPasswordSettingsActivity
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.modules.PasswordSetStatus
import com.valtaza.agent.order.event.Systemwxlogin
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.OutLoginDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.LoginViewModel
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import app.clipboard.ViewClickThrottle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.mobile

/**
 * 个人中心
 */
class PersonalActivity : BaseExtendActivity() {
    /**
     * Set in onCreate before observeViewModel and initView run; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginModel: LoginViewModel

    /**
     * Order matters: the layout must be set before the init methods call findViewById, and
     * loginModel must exist before observeViewModel subscribes to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.person_info_activity)
        // Paired with the unregister in onDestroy, so getSystemLogin only receives events while
        // the activity exists.
        EventBus.getDefault().register(this)
        // NewInstanceFactory builds LoginViewModel with its no-argument constructor, and the
        // provider keeps one instance per activity across configuration changes.
        loginModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(LoginViewModel::class.java)

        initBackButton()
        initView()
        observeViewModel()
    }

    private fun initBackButton() {
        val backLayout = findViewById<FrameLayout>(R.id.mBackLayout)

        backLayout.setDebouncedClick {
            finish()
        }
    }

    private fun observeViewModel() {
        // "ok" and "fail" are handled the same way: the view model's error message is shown and
        // the phone-binding screen opens. Any other value is ignored.
        loginModel.getBindStatus().observe(this) {
            if ("ok" == it || "fail" == it) {
                ToastUtils.showLong(loginModel.getErrorMessage().value)
                BindPhoneActivity.start(this)
            }
        }

        loginModel.getListResult().observe(this) {
            //微信解绑反馈
            if ("1" == it.code) {
                ToastUtils.showLong(it.msg)
                // Clearing wx_info and writing the record back makes the next initView read it as
                // unbound, so the label turns orange and the button offers binding. With no cached
                // record nothing is saved, but the view is still rebuilt.
                val mLoginBean = PrefsCache.getLoginBean()
                mLoginBean?.wx_info = null
                mLoginBean?.let { loginBean ->
                    PrefsCache.setLoginBean(loginBean)
                }
                initView()
            } else {
                ToastUtils.showLong(it.msg)
            }
        }

        // 控制数据删除区域的显示
        loginModel.getLoginCheckEvent().observe(this) { isVisible ->
            getLoading()?.dismissWithDelay()
            // A null value hides the data-deletion group, the same as false.
            if (isVisible == null) {
                findViewById<Group>(R.id.groupDataDeletion).visibility = View.GONE
                return@observe
            }

            findViewById<Group>(R.id.groupDataDeletion).visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * Starts the screen with no extras, because everything it shows comes from PrefsCache.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, PersonalActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Runs only when the cached record has WeChat info. In this class the loading indicator is
     * dismissed only by the getLoginCheckEvent observer.
     */
    fun refreshWxInfo() {
        PrefsCache.getLoginBean()?.wx_info?.let {
            getLoading()?.showWithDelay()
            loginModel.checkUserExists()
        }
    }

    /**
     * The status object is chosen only from isSetPayment. Its type is sent to
     * PaymentPasswordSettingsActivity under "_key_type", and its des and color style the status
     * text.
     */
    private fun showPayPasswordStatus(
        userinfo: LoginBean
    ) {
        // 支付密码状态显示
        val payPassWordsLayout = findViewById<View>(R.id.payPassWordsLayout)
        val payPassWordsStatusView = findViewById<AppCompatTextView>(R.id.payPassWordsStatusView)
        payPassWordsLayout.visibility = View.VISIBLE
        val passWordStatus =
            if (userinfo.isSetPayment()) {
                PasswordSetStatus("1", 1)
            } else {
                PasswordSetStatus("0", 0)
            }

        payPassWordsStatusView.text = passWordStatus.des
        payPassWordsStatusView.setTextColor(passWordStatus.color)

        // The handler captures passWordStatus as it was when this ran, and initView calls this
        // method again on every refresh.
        ViewClickThrottle.onClickThrottled(payPassWordsStatusView) {
            val intent = Intent(this, PaymentPasswordSettingsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("_key_type", passWordStatus.type)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Delivered on the main thread, so initView can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemLogin(event: Systemwxlogin) {
        initView()
    }

    /**
     * Reads the cached user type and login record and branches on the type. Types with no matching
     * branch fall to else. Avatar, logout and WeChat handling run for every type.
     */
    @SuppressLint("WrongConstant")
    private fun initView() {
        val userType = PrefsCache.getUser()
        LogUtils.d("initView: userType --> $userType")
        when (userType) {
            // For these types the mobile-number title is used, the province/city block and mailing
            // address are hidden, and the phone row appears only when p_name is set.
            0, 4, 5 -> {
                findViewById<TextView>(R.id.tv_information_id_title).text = StringUtils.getString(R.string.txc_mobile_phone_number_text)
                val mLoginBean = PrefsCache.getLoginBean()
                mLoginBean?.let { loginBean ->
                    findViewById<TextView>(R.id.tv_information_id).text = loginBean.user_info?.name
                    findViewById<TextView>(R.id.tv_information_name).text = mobile(loginBean.user_info?.mobile)
                }
                //隐藏省市
                findViewById<ConstraintLayout>(R.id.cons_personal_layout).visibility = View.GONE
                //隐藏通信地址
                findViewById<TextView>(R.id.tv_information_address_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_information_address).visibility = View.GONE
                findViewById<View>(R.id.vw_personal_view02).visibility = View.GONE
                // The cache is read again here rather than reusing mLoginBean, so a missing record
                // leads to the hidden-row branch below.
                val mLoginBean1 = PrefsCache.getLoginBean()
                val pName1 = mLoginBean1?.user_info?.p_name
                // A null or empty p_name hides the phone row and its divider. Otherwise the row is
                // labelled and shows p_name.
                if (pName1.isNullOrEmpty()) {
                    findViewById<RelativeLayout>(R.id.rel_information_phone).visibility = View.GONE
                    findViewById<View>(R.id.vw_information_view04).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.rel_information_phone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.list_data_copy).text =
                        StringUtils.getString(R.string.txc_customer_manager_text)
                    val pName = PrefsCache.getLoginBean()?.user_info?.p_name
                    findViewById<TextView>(R.id.tv_where_city).text = pName
                    findViewById<View>(R.id.vw_information_view04).visibility = View.VISIBLE
                }
                val address = PrefsCache.getLoginBean()?.user_info?.address
                findViewById<TextView>(R.id.tv_commonly_used_address).text = address
            }
            // These types show the block with p_name in the id slot.
            3, 301, 302, 303, 304, 305 -> {
                findViewById<ConstraintLayout>(R.id.cons_personal_layout).visibility = View.VISIBLE
                val mLoginBean = PrefsCache.getLoginBean()
                mLoginBean?.let { loginBean ->
                    findViewById<TextView>(R.id.tv_information_id_title).text = StringUtils.getString(R.string.txc_customer_manager_text)
                    findViewById<TextView>(R.id.tv_information_id).text = loginBean.user_info?.p_name
                    findViewById<TextView>(R.id.tv_where_city).text = loginBean.user_info?.city
                    //通信地址
                    findViewById<TextView>(R.id.tv_commonly_used_address).text = loginBean.user_info?.address
                    findViewById<TextView>(R.id.tv_information_address).text = loginBean.user_info?.address
                    //联系人
                    findViewById<TextView>(R.id.tv_contact_name).text = loginBean.user_info?.name
                    //手机号
                    findViewById<TextView>(R.id.tv_information_name).text = mobile(loginBean.user_info?.mobile)
                    // Within this branch the payment-password row is shown only for types 301 and
                    // 302.
                    if (userType == 301 || userType == 302) {
                        showPayPasswordStatus(loginBean)
                    }
                }
            }
            // Unlike the branch above, every type here gets the payment-password row, as long as a
            // login record is cached.
            1, 2, 6, 9 -> {
                findViewById<ConstraintLayout>(R.id.cons_personal_layout).visibility = View.VISIBLE
                val mLoginBean = PrefsCache.getLoginBean()
                mLoginBean?.let { loginBean->
                    findViewById<TextView>(R.id.tv_information_id_title).text = StringUtils.getString(R.string.txc_customer_manager_text)
                    findViewById<TextView>(R.id.tv_information_id).text = loginBean.user_info?.name
                    findViewById<TextView>(R.id.tv_information_name).text = mobile(loginBean.user_info?.mobile)
                    findViewById<TextView>(R.id.tv_where_city).text = loginBean.user_info?.city
                    //通信地址
                    findViewById<TextView>(R.id.tv_commonly_used_address).text = loginBean.user_info?.address
                    findViewById<TextView>(R.id.tv_information_address).text = loginBean.user_info?.address
                    //联系人
                    findViewById<TextView>(R.id.tv_contact_name).text = loginBean.user_info?.contact
                    showPayPasswordStatus(loginBean)
                }
            }
            // Like the 0, 4, 5 branch, but the phone and transfer-in rows are always hidden and
            // p_name is never read.
            7, 8, 81, 82, 83, 84 -> {
                findViewById<TextView>(R.id.tv_information_id_title).text = StringUtils.getString(R.string.txc_mobile_phone_number_text)
                val mLoginBean = PrefsCache.getLoginBean()
                mLoginBean?.let { loginBean->
                    findViewById<TextView>(R.id.tv_information_id).text = loginBean.user_info?.name
                    findViewById<TextView>(R.id.tv_information_name).text = mobile(loginBean.user_info?.mobile)
                }
                //隐藏省市
                findViewById<ConstraintLayout>(R.id.cons_personal_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_information_phone).visibility = View.GONE
                findViewById<View>(R.id.vw_information_view04).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.rel_information_transfer_in).visibility = View.GONE
                findViewById<View>(R.id.vw_information_view05).visibility = View.GONE
                //隐藏通信地址
                findViewById<TextView>(R.id.tv_information_address_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_information_address).visibility = View.GONE
            }else ->{
                findViewById<ConstraintLayout>(R.id.cons_personal_layout).visibility = View.VISIBLE
                val mLoginBean = PrefsCache.getLoginBean()
                mLoginBean?.let { loginBean ->
                    // 隐藏客户经理信息区域
                    findViewById<Group>(R.id.groupInformation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_information_name).text = mobile(loginBean.user_info?.mobile)
                    findViewById<TextView>(R.id.tv_where_city).text = loginBean.user_info?.city
                    //通信地址
                    findViewById<TextView>(R.id.tv_commonly_used_address).text = loginBean.user_info?.address
                    // 隐藏地址信息
                    findViewById<Group>(R.id.groupInformationAddress).visibility = View.GONE
                    //联系人
                    findViewById<TextView>(R.id.tv_contact_name).text = loginBean.user_info?.contact

                }
            }
        }

        val loginBean = PrefsCache.getLoginBean()
        loginBean?.let { loginBeanInfo->
            val userHeadUrl = if(loginBeanInfo.wx_info?.headimgurl!=null){
                loginBeanInfo.wx_info?.headimgurl
            } else loginBeanInfo.user_info?.picture
            if(userHeadUrl.isNullOrEmpty()){
                // The placeholder comes from the network module's R class, not this app's.
                GlideImageLoader.loadResId(this, com.valtaza.network.R.mipmap.ic_launcher, findViewById<ImageView>(R.id.img_information_images))
            } else GlideImageLoader.loadUrlWithKey(
                this,
                userHeadUrl,
                findViewById<ImageView>(R.id.img_information_images) ,20
            )
        }

        // Without a network connection only a toast is shown. Either way the dialog closes after
        // its callback.
        findViewById<TextView>(R.id.tv_out_login).setDebouncedClick {
            OutLoginDialog().apply {
                setCallback {
                    if (!NetworkUtils2.isNetworkConnected()) {
                        ToastUtils.showLong(StringUtils.getString(R.string.no_network))
                    } else {
                        loginModel.checkLoginInfo()
                    }
                    dismiss()
                }
            }.show(supportFragmentManager, "outlogin")
        }
        // 已绑定微信时点击解绑，未绑定时提示先绑定
        var wxPermission = true
        val wx_info = PrefsCache.getLoginBean()?.wx_info
        if (wx_info == null) {
            findViewById<TextView>(R.id.tv_information_weixin).text = StringUtils.getString(R.string.txc_no_binding_text)
            findViewById<TextView>(R.id.tv_information_weixin).setTextColor(
                ColorUtils.getColor(
                    R.color.orange
                )
            )
            findViewById<TextView>(R.id.tv_info_bind_wx).text = StringUtils.getString(R.string.txc_bind_wechat_text)
            wxPermission = false
        } else {
            findViewById<TextView>(R.id.tv_information_weixin).text = StringUtils.getString(R.string.txc_bind_text)
            findViewById<TextView>(R.id.tv_information_weixin).setTextColor(
                ColorUtils.getColor(
                    R.color.text_black
                )
            )
            findViewById<TextView>(R.id.tv_info_bind_wx).text =
                StringUtils.getString(R.string.txc_relieve_the_binding_text)
            wxPermission = true
        }
        findViewById<TextView>(R.id.tv_info_bind_wx).setDebouncedClick {
            if(wxPermission){
                // Confirming calls fetchStringList. The observer that handles "1" codes on
                // getListResult clears wx_info and rebuilds the view.
                PromptDialog.newInstance("解绑微信","是否解除与微信的绑定？").apply {
                    setOnConfirm {
                        loginModel.fetchStringList()
                        dismiss()
                    }
                    setOnCancel { dismiss() }
                }.show(supportFragmentManager, "caches")
            } else{
                // Both callbacks only close the dialog; nothing else starts a binding here.
                BindWXDialog("如需操作，请先绑定微信!").apply{
                    setLoginCallback {
                        dismiss()
                    }
                    setCancelCallback{
                        dismiss()
                    }
                }.show(supportFragmentManager, "bind_wx")
            }
        }

        /* 数据删除入口 */
        findViewById<LinearLayoutCompat>(R.id.data_deletion_layout).setDebouncedClick {
            // Opened without extras; this screen does not wait for a result from it.
            startActivity(Intent(this, DelPersonalDataActivity::class.java))
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy. Pending toasts are cancelled so none outlive the
        // screen.
        EventBus.getDefault().unregister(this)
        ToastUtils.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // On first launch initView runs twice, once from onCreate and again here. Later resumes
        // pick up any changes made to the cache by other screens.
        initView()
        this.refreshWxInfo()
    }
}
