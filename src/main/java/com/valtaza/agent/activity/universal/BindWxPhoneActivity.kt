/*
 * Binds a phone number to a WeChat login identified by an openid passed in the launch extras. The
 * user asks for an SMS code, which disables the code button during a 60-second countdown, then
 * submits the phone number and a 6-character code through LoginViewModel. Two LiveData observers
 * react to the results: a successful login opens the home screen and closes this one, and any
 * non-success on the second result stream stops the countdown. onCreate must set the layout and
 * create the ViewModel before views and observers are wired. Subclasses can replace the submit
 * call by overriding login.
 */
package com.valtaza.agent.activity.universal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import helpers.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.viewmodel.LoginViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import app.clipboard.PhoneNumberValidator

/**
 * 业务板块：微信登录补绑手机号
 * 职责：承载绑定手机号的页面逻辑
 * 接口调用：调用 LoginViewModel 发送验证码，并以 openid、手机号与验证码完成绑定。
 */
open class BindWxPhoneActivity : BaseExtendActivity() {

    /** 数据模型：ViewModel */
    protected lateinit var loginModel: LoginViewModel
    /** 倒计时任务 */
    private var countdownJob: Job? = null

    /** 微信登录凭证（openid） */
    private var openId = ""

    /** 读取入参 */
    private fun readOpenId() {
        val bundle = intent.extras
        // A missing extras bundle or key yields an empty string, so openId is never null; start()
        // can pass a null openID, which ends up here as "".
        openId = bundle?.getString(OPENID_KEY) ?: ""
    }

    /** 观察登录结果 */
    private fun observeLoginResults() {
        loginModel.getLoginResponse().observe(this) { result ->
            result ?: return@observe
            // Only code "1" and code "0" are handled; any other code is ignored without feedback.
            when (result.code) {
                CODE_SUCCESS -> {
                    // The home screen is started before this activity finishes, and the toast
                    // appears only when the server sent a message.
                    HomeActivity.start(this)
                    if (!result.msg.isNullOrEmpty()) ToastUtils.showLong(result.msg)
                    finish()
                }
                CODE_FAILED -> {
                    ToastUtils.showLong(result.msg)
                }
            }
        }
        loginModel.getResponseResult().observe(this) { result ->
            result ?: return@observe
            // Every code other than "1", including unknown ones, stops the countdown before the
            // toasts below.
            if (result.code != CODE_SUCCESS) cancelCountdown()
            when (result.code) {
                CODE_SUCCESS -> {
                    ToastUtils.showLong(result.msg)
                }
                CODE_FAILED -> {
                    ToastUtils.showLong(result.msg)
                }
            }
        }
    }

    /** 开始登录 */
    private fun submitBind() {
        val phone = findViewById<EditText>(R.id.et_bind_phone).text.toString()
        val code = findViewById<EditText>(R.id.ed_bind_code).text.toString()
        // An empty field is rejected first, and then anything PhoneNumberValidator does not accept
        // as a mobile number.
        if (TextUtils.isEmpty(phone) || !PhoneNumberValidator().isMobileNumber(phone)) {
            ToastUtils.showLong(StringUtils.getString(R.string.string_mobile_phone_notice))
            return
        }
        // The input filter caps the code at 6 characters, so this check in practice rejects
        // shorter codes; the characters themselves are not checked here.
        if (TextUtils.isEmpty(code) || code.length != 6) {
            ToastUtils.showLong(StringUtils.getString(R.string.string_bind_code_isnt_9))
            return
        }
        login(phone, code)
    }

    /** 以手机号与验证码完成登录：此页绑定到微信 openid */
    protected open fun login(phone: String, code: String) {
        // Uses the openId read once in onCreate, so it must be called after readOpenId.
        loginModel.loginWithWechat(openId, phone, code)
    }


    /** 开始倒计时 */
    private fun startCountdown() {
        // A non-null job means a countdown is running, so repeated taps do not start a second one;
        // onFinish resets the field to null so the next tap can start again.
        if (countdownJob == null) {
            countdownJob = CommonUtils.countdownFlow(
                totalSeconds = 60,
                scope = lifecycleScope,
                onTick = { second ->
                    findViewById<AppCompatTextView>(R.id.tv_bind_code).text =
                        StringUtils.getString(R.string.string_bind_code_seconds, second)
                },
                onStart = { findViewById<AppCompatTextView>(R.id.tv_bind_code).isEnabled = false },
                onFinish = {
                    findViewById<AppCompatTextView>(R.id.tv_bind_code)?.let {
                        it.isEnabled = true
                        it.text = StringUtils.getString(R.string.string_temple_user_code_resend)
                    }
                    countdownJob = null
                }
            )
        }
    }

    /** 取消倒计时 */
    private fun cancelCountdown() {
        countdownJob?.cancel(CancellationException("手动取消"))
    }

    /** 初始化视图 */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }

        // Limits the phone field to 11 characters and the code field to 6 at input time.
        findViewById<EditText>(R.id.et_bind_phone)
            .filters = arrayOf(InputFilter.LengthFilter(11))

        findViewById<EditText>(R.id.ed_bind_code).filters =
            arrayOf(InputFilter.LengthFilter(6))

        findViewById<AppCompatTextView>(R.id.tv_bind_code).bindRxClick {
            val phone = findViewById<EditText>(R.id.et_bind_phone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showLong(StringUtils.getString(R.string.string_mobile_phone_notice))
                return@bindRxClick
            }
            if (!PhoneNumberValidator().isMobileNumber(phone)) {
                ToastUtils.showLong(StringUtils.getString(R.string.string_mobile_phone_notice))
                return@bindRxClick
            }
            // The countdown starts before the request is sent; if the response is not a success,
            // the observer stops it.
            startCountdown()
            loginModel.sendSmsCode(findViewById<EditText>(R.id.et_bind_phone).text.toString())
        }

        findViewById<ImageView>(R.id.img_delete).bindRxClick {
            val phone = findViewById<EditText>(R.id.et_bind_phone)
            // The field is cleared only when it has text.
            if (phone.text.isNotEmpty())
                findViewById<EditText>(R.id.et_bind_phone).text = null
        }

        findViewById<TextView>(R.id.tv_determine).bindRxClick {
            submitBind()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx_phone)
        // NewInstanceFactory builds LoginViewModel through its no-argument constructor, and the
        // instance is scoped to this activity.
        loginModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        readOpenId()
        initView()
        observeLoginResults()
    }

    companion object {
        // 参数键与结果码
        private const val OPENID_KEY = "openID"
        private const val CODE_SUCCESS = "1"
        private const val CODE_FAILED = "0"

        /** 启动微信登录补绑手机号 */
        fun start(activity: Activity, openID: String?) {
            // Always targets BindWxPhoneActivity itself, even when a subclass exists.
            val intent = Intent(activity, BindWxPhoneActivity::class.java)
            val bundle = Bundle()
            bundle.putString(OPENID_KEY, openID)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
