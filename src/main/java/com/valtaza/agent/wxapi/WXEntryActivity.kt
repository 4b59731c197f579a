/*
 * Receives WeChat SDK callbacks and turns them into in-app navigation. onCreate and onNewIntent
 * hand each incoming intent to the IWXAPI, which calls back onReq or onResp. onResp either parses
 * a mini program's extra message into payment data, or takes a login authorization code and passes
 * it to getAccessToken. The LoginViewModel does the follow-up requests, and the observers
 * registered in iniObserver react to bind, login and order-query results by toasting, opening
 * another screen, or finishing. The isFirstRequest flag is shared by both response branches, while
 * oid and payStart are written in onResp and later read by the order-query observer.
 */
package com.valtaza.agent.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.util.AppConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.activity.universal.BindWxPhoneActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.api.data.ExtraDataBean
import com.valtaza.agent.api.data.PaymentBean
import com.valtaza.agent.order.event.Systemwxlogin
import com.valtaza.agent.pay.PaymentResultActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.LoginViewModel
import com.valtaza.base.BaseLoading
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private lateinit var loginModel: LoginViewModel
    private var mLoading: BaseLoading? = null
    /**
     * Cleared by the first mini program response or the first successful login response; both
     * branches check it, so once either has run, neither is acted on again by this activity
     * instance.
     */
    private var isFirstRequest = true
    private lateinit var api: IWXAPI
    /**
     * Copied from the mini program's extra data in onResp and packed into the PaymentBean by the
     * third-order observer; both stay 0 if no pay data arrived.
     */
    private var oid: Int = 0
    private var payStart = 0

    /**
     * AppConstants.isEnabled selects between binding the WeChat account and logging in with the
     * code; only the login path shows the loading dialog, which the login-result observer
     * dismisses.
     */
    fun getAccessToken(code: String) {
        if (AppConstants.isEnabled) {
            loginModel.bindWechat(code)
        } else {
            mLoading?.showWithDelay()
            loginModel.loginWithCode(code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoading = BaseLoading(this)
        // NewInstanceFactory builds the view model through its no-argument constructor, scoped to
        // this activity.
        loginModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModel::class.java)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        try {
            val intent: Intent = getIntent()
            // handleIntent dispatches to onReq or onResp; if it returns false the activity
            // finishes, though the observers below are still registered.
            if (!api.handleIntent(intent, this)) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        iniObserver()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    private fun iniObserver() {
        loginModel.getWxBindResult().observe(this) {
            // A code other than "1" or "0" leaves the activity open.
            if (it == null) return@observe
            if (it.code == "1") {
                EventBus.getDefault().post(Systemwxlogin())
                LogUtils.d("login_ok")
                ToastUtils.showLong(it.msg)
                finish()
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
                finish()
            }
        }

        loginModel.getLoginResult().observe(this) {
            // Dismissed before the null check, so the dialog from getAccessToken closes for any
            // emitted value.
            mLoading?.dismissWithDelay()
            if (it == null) return@observe
            when (it) {
                "fail" -> {
                    ToastUtils.showLong(loginModel.getErrorMessage().value)
                    finish()
                }
                "login_ok" -> {
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                // 微信登录
                "wx" -> {
                    // The openid comes from the cached login bean; without one the activity stays
                    // open and does not navigate.
                    val bean = PrefsCache.getLoginBean()
                    val openid: String = bean?.wx_info?.openid ?: ""
                    if (openid.isEmpty()) return@observe
                    BindWxPhoneActivity.start(this, openid)
                    finish()
                }
            }

        }

        // Emits after queryThirdOrder is called from onResp, which sets oid and payStart before
        // making that call.
        loginModel.getThirdOrderResult().observe(this) { it ->
            val intent = Intent(this, PaymentResultActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("payment_bean", PaymentBean(it.code, it.msg, oid, payStart))
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        // Incoming requests are only logged and not otherwise handled.
        Log.w("osh", "code" + req?.openId)
    }

    //微信发送请求到第三方应用时，返回处理结果
    override fun onResp(baseResp: BaseResp?) {
        Log.w("osh", "code" + baseResp)
        // Type 19 responses are cast to a mini program response; other types are read as a base
        // response, and a successful login is cast to an auth response.
        if (baseResp?.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            if (!isFirstRequest) {
                return
            }
            isFirstRequest = false
            val resp = (baseResp as WXLaunchMiniProgram.Resp)
            // extMsg is the JSON string the mini program returns, parsed below into an
            // ExtraDataBean.
            val strExtra: String? = resp.extMsg
            LogUtils.i("小程序==$strExtra")
            val extraData =
                GsonUtils.fromJson(strExtra, ExtraDataBean::class.java)
            if (extraData == null) finish()
            extraData?.let { beans ->
                if (beans.type == "pay") {
                    oid = beans.oid
                    payStart = beans.pay_start
                    // With a third_order_id the result screen waits for the order query; without
                    // one it opens at once with code "100" and a fixed message.
                    beans.third_order_id?.let {
                        loginModel.queryThirdOrder(it, null)
                    } ?: run {
                        val intent = Intent(this, PaymentResultActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable(
                            "payment_bean",
                            PaymentBean("100", "请重新支付", oid, payStart)
                        )
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    finish()
                }
            } ?: ToastUtils.showLong("支付数据异常，请联系客服")
        } else {
            val resp = baseResp!!
            Log.w("osh", "code" + resp.errCode)
            // The authorization code is read only on ERR_OK; every other error code, a
            // send-message response, or any other response type simply finishes.
            when (resp.type) {
                ConstantsAPI.COMMAND_SENDAUTH -> { // 登录
                    when (resp.errCode) {
                        BaseResp.ErrCode.ERR_OK -> {
                            // Keeps the same code from being exchanged twice, for example when the
                            // response is delivered again through onNewIntent.
                            if (isFirstRequest) {
                                isFirstRequest = false
                                val code = (resp as SendAuth.Resp).code
                                getAccessToken(code)
                            }
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            finish()
                        }
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                            finish()
                        }
                        else -> {
                            finish()
                        }
                    }
                }
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                    finish()
                }
                else -> finish()
            }
        }
    }

}
