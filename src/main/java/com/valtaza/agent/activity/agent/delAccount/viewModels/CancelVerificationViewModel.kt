/*
 * Backs the account deletion verification step. sendSms asks the repository to text a code to a
 * mobile number and relays the server's code and message through responseEvent. confirmCancel
 * submits that code and reports the outcome through loadingEvent. A failed request only posts an
 * error on the matching event and prints the stack trace.
 */
package com.valtaza.agent.activity.agent.delAccount.viewModels

import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.util.CommonUtils.logoutAndStopServices
import kotlin.LazyThreadSafetyMode

class CancelVerificationViewModel : ViewModel() {
    val responseEvent = SingleLiveEvent<ResponWrap<Any>?>()

    private val repository = AgentApiClient.instance

    // 单独为 loading 提供独立的 LiveData，延迟初始化
    private val loadingLazy = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }
    /**
     * The event is created on first access without locking, so first reads should come from one
     * thread.
     */
    val loadingEvent: SingleLiveEvent<Boolean> get() = loadingLazy.value

    /**
     * 发送短信
     */
    fun sendSms(mobile: String) {
        repository.getSendSms(mobile)
            .subscribe({
                // Only code and msg are passed on; the payload slot is always null.
                responseEvent.setValue(
                    ResponWrap(
                        null,
                        it.code,
                        it.msg
                    )
                )
            }, {
                responseEvent.postError()
                it.printStackTrace()
            })
    }

    /**
     * 注销登录
     */

    fun confirmCancel(codeStr: String) {
        repository.deregister(codeStr)
            .subscribe({
                // Code "1" counts as success: the session is logged out and services stopped
                // before true is emitted. Any other code shows the server message and emits false.
                when (it.code) {
                    "1" -> {
                        logoutAndStopServices()
                        loadingEvent.value = true
                    }

                    else -> {
                        ToastUtils.showShort(it.msg)
                        loadingEvent.value = false
                    }
                }

            }, {
                loadingEvent.postError()
                it.printStackTrace()
            })

    }
}
