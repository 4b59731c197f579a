/*
 * Runs the login screen, where the only working sign-in path is a WeChat authorization request,
 * allowed only after the user ticks the agreement checkbox. onCreate registers for EventBus and
 * with the WeChat SDK, then initView wires the agreement links, the WeChat button and the
 * checkbox. The checkbox state is mirrored into mAgreementCk, which wechatLogin reads before it
 * sends a request. A SystemLogin event, received on the main thread, closes the screen.
 */
package com.valtaza.agent.activity.universal

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.event.SystemLogin
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.LoginViewModel
import config.ServerUrls
import kotlinx.android.synthetic.main.activity_login.*
import linktext.LinkTextHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseExtendActivity() {

    private lateinit var viewModel: LoginViewModel

    /**
     * Mirrors ck_login; changes only through the checked-change listener, so the checkbox and this
     * flag stay in step.
     */
    private var mAgreementCk = false

    @SuppressLint("CheckResult")
    private fun initView() {
        val user = PrefsCache.getLoginBean()?.user_info
        // 隐私协议
        val linkTextHelper = LinkTextHelper()
        val linkText = "已阅读并同意 《隐私协议》"
        val tvLinkText = " "
        linkTextHelper.applyLinkSpan(
            this.applicationContext,
            tv_logo_protocol, linkText, tvLinkText, R.color.color_link
        )
        //绑定
        bindRxClick(tv_logo_protocol, clickEnable = PrivacyLinkClick())
        // Both links open ProtocolActivity with the default type 0, so the page loads the given
        // URL directly.
        bindRxClick(tv_logo_protocol_server, clickEnable = AgreementLinkClick())
        bindRxClick(bt_weixin, throttleTime = 5, clickEnable = WeixinIconClick())
        bindRxClick(bt_text, throttleTime = 5, clickEnable = NoopTextClick)
        ck_login.setOnCheckedChangeListener { _, isChecked ->
            this@LoginActivity.mAgreementCk = isChecked
        }

        // A cached login with user_info pre-ticks the agreement; because the listener is already
        // attached, this also sets mAgreementCk to true.
        if (user != null) {
            ck_login.isChecked = true
        }

    }

    /**
     * Inner so it can reach this@LoginActivity as the Context for starting the next screen.
     */
    private inner class PrivacyLinkClick : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            ProtocolActivity.open(
                this@LoginActivity,
                ServerUrls.getBaseUrl() + "web/privacy.html",
                "隐私协议",
            )
        }
    }

    private inner class AgreementLinkClick : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            ProtocolActivity.open(
                this@LoginActivity,
                ServerUrls.getBaseUrl() + "web/agreement.html",
                "用户协议",
            )
        }
    }

    private inner class WeixinIconClick : (ImageView) -> Unit {
        override fun invoke(view: ImageView) {
            wechatLogin()
        }
    }

    /**
     * A plain object is enough here because it needs nothing from the activity.
     */
    private object NoopTextClick : (TextView) -> Unit {
        override fun invoke(view: TextView) = Unit
    }


    /**
     * 微信登录
     */
    private var mWechatHandle = true
    private fun wechatLogin() {
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        // The installed check comes first, so a missing client gives a message instead of a
        // request that cannot be delivered.
        if (!api.isWXAppInstalled) {
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong("您的设备未安装微信客户端")
        } else {
            if (mWechatHandle) {
                // Without the ticked agreement no request is sent, and the user is asked to tick
                // it.
                if (mAgreementCk) {
                    // The WeChat SDK returns the state value with the auth response, so the
                    // receiver can match the response to this request.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "diandi_wx_login"
                    val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
                    iwxapi?.sendReq(req)
                } else {
                    ToastUtils.showLong("请勾选用户协议再登录")
                }
            } else {
                ToastUtils.showLong("您的设备未安装微信客户端")
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Registration lets getSystemLogin receive SystemLogin; it is undone in onDestroy before
        // super.onDestroy.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModel::class.java)
        // The app id is registered with the WeChat SDK at creation, before any sendReq from
        // wechatLogin.
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api?.registerApp("YOUR_WX_APP_ID")

        initView()

        // The counter is captured by the listener below and lives as long as the listener does.
        var clicks = 0
        tv_login_title.setOnClickListener {
            clicks++
            if (clicks == 6) {
                ToastUtils.showShort("已经点击" + clicks + "次")
                // Subtracting the count from itself resets it to 0, so the toast shows on clicks
                // 6, 12, 18 and so on.
                clicks -= clicks
            }
        }
    }

    /**
     * Any SystemLogin post closes this screen, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemLogin(event: SystemLogin) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
