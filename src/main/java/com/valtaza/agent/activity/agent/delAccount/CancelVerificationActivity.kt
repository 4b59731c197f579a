/*
 * Verifies an SMS code to confirm account deletion. Tapping codeCount starts a 60-second countdown
 * and asks the view model to send an SMS to the cached mobile number. Confirm is enabled once at
 * least four characters are typed, and it passes the code to confirmCancel. A true loadingEvent
 * swaps to the success layout and posts 1 on "DEREGISTER_STATUS" for CancelAccountActivity, while
 * a false one posts -1 and finishes; the countdown runs in its own MainScope, which onDestroy
 * cancels.
 */
package com.valtaza.agent.activity.agent.delAccount

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import app.util.LiveDataBusHelper
import app.util.addAfterTextChangedListener
import app.util.CommonUtils.countdownFlow
import app.util.getTrimmedEditText
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.viewModels.CancelVerificationViewModel
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.view.SimpleActionBar
import app.clipboard.PhoneFormatter
import java.util.concurrent.CancellationException
import viewext.throttleClick

class CancelVerificationActivity :
    AbBaseActivity<CancelVerificationViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    companion object {
        // 短信发送间隔
        private val COUNTDOWN_SECONDS = 60
    }
    /**
     * Read once on first use from the cached login bean; it is an empty string when no bean or
     * number is cached.
     */
    private val mobilePhone: String by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getLoginBean()?.user_info?.mobile ?: "" }
    private var countdownJob: Job? = null
    private val countdownScope = MainScope()

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return R.layout.activity_cancel_verification
    }

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val currentPhone = getFormattedPhone()
        findViewById<AppCompatTextView>(R.id.currentPhoneNumber).text = StringUtils.getString(R.string.current_phone_number, currentPhone)
        findViewById<AppCompatTextView>(R.id.verificationNumberDes).text = StringUtils.getString(R.string.verification_code_sent_to, currentPhone)

        val inputCodeEdit = findViewById<AppCompatEditText>(R.id.inputCodeEdit)
        // Example: "123" keeps confirm disabled and "1234" enables it; the length rule alone would
        // already disable empty input.
        inputCodeEdit.addAfterTextChangedListener { str ->
            if (str.isEmpty()) {
                findViewById<AppCompatTextView>(R.id.confirm).isEnabled = false
            } else {
                findViewById<AppCompatTextView>(R.id.confirm).isEnabled = str.length >= 4
            }
        }

        findViewById<AppCompatTextView>(R.id.codeCount).throttleClick { sendCode(mobilePhone) }
        findViewById<AppCompatTextView>(R.id.confirm).throttleClick { verifyCode(inputCodeEdit.getTrimmedEditText()) }
        findViewById<AppCompatTextView>(R.id.verificationGoHome).throttleClick { navigateToBindPhone() }
    }
    fun getFormattedPhone(): String = PhoneFormatter.mobilePhone(mobilePhone)
    override fun onBack(view: View) {
        val inputTypeLayout = findViewById<Group>(R.id.successTypeLayout)
        // Once the success layout is visible, back opens BindPhoneActivity instead of returning to
        // the previous screen.
        if (inputTypeLayout.isVisible) {
            navigateToBindPhone()
        } else {
            finish()
        }
    }

    private fun navigateToBindPhone() {
        BindPhoneActivity.start(this)
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.let { vm ->
            vm.responseEvent.observe(this) { info ->
                loading?.dismiss()
                info?.let {
                    ToastUtils.showShort(it.msg)
                    // Any code other than "1" stops the countdown; the message is shown in every
                    // case.
                    if (it.code != "1") {
                        stopCountdown()
                    }
                } ?: return@observe
            }
            vm.loadingEvent.observe(this) { b ->
                loading?.dismiss()
                // Null values are skipped, and the loading dialog is dismissed before either
                // branch runs.
                b?.let {
                    if (it) {
                        stopCountdown()
                        findViewById<SimpleActionBar>(R.id.simpleActionBar).setTextTitle(StringUtils.getString(R.string.logout_succeeded))
                        findViewById<Group>(R.id.successTypeLayout).isVisible = true
                        findViewById<Group>(R.id.inputCodeTypeLayout).isVisible = false
                        KeyboardUtils.hideSoftInput(this)
                        // CancelAccountActivity stores this 1 and logs out when it next resumes.
                        LiveDataBusHelper.setKeyValue("DEREGISTER_STATUS", Int::class.java, 1)
                    } else {
                        LiveDataBusHelper.setKeyValue("DEREGISTER_STATUS", Int::class.java, -1)
                        finish()
                    }
                } ?: return@observe
            }
        }
    }

    private fun verifyCode(codeStr: String) {
        loading?.show()
        // The result arrives later through loadingEvent or responseEvent, and both dismiss the
        // loading dialog shown here.
        viewModel?.confirmCancel(codeStr)
    }

    private fun sendCode(mobile: String) {
        loading?.show()
        // The countdown starts before the request is sent; a failing response later stops it
        // through responseEvent.
        startCountdown()
        viewModel?.sendSms(mobile)
    }

    private fun startCountdown() {
        // The null check allows only one countdown at a time; countdownJob is cleared only in the
        // third lambda, never by stopCountdown.
        if (countdownJob == null) {
            countdownJob =
                countdownFlow(
                    COUNTDOWN_SECONDS,
                    countdownScope,
                    { findViewById<AppCompatTextView>(R.id.codeCount).text = StringUtils.getString(R.string.code_countdown, it) },
                    { findViewById<AppCompatTextView>(R.id.codeCount).isEnabled = false },
                    {
                        // The safe call tolerates the view lookup returning null.
                        findViewById<AppCompatTextView>(R.id.codeCount)?.apply {
                            isEnabled = true
                            text = StringUtils.getString(R.string.get_verification_code)
                        }
                        countdownJob = null
                    },
                )
        }
    }

    private fun stopCountdown() {
        countdownJob?.cancel(CancellationException("手动取消"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any countdown still running once the activity is destroyed.
        countdownScope.cancel()
    }
}
