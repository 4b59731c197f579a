/*
 * Requests a private mobile number for the given user, shop, order and mark values, and reports
 * the outcome through a single-shot event. Success maps the response data to a
 * PrivateMobileResult. Every failure posts a disabled result instead.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.PrivateMobileResult
import com.valtaza.base.utils.SingleLiveEvent

class PromptDialogViewModel : ViewModel() {
    private val apiService = AgentApiClient.instance

    val resultEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<PrivateMobileResult>() }

    fun requestPrivateMobile(uid: Int?, shopID: Int?, oid: Int?, mark: Int?) {
        apiService.getPrivateMobile(PrivateMobileParameter(uid, shopID, oid, mark))
            .subscribe({
                // The code is compared as the string "1"; any other value, including null, takes
                // the failure branch.
                if (it.code == "1") {
                    // The untyped data is serialized to JSON and parsed again to turn it into the
                    // typed result.
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data), PrivateMobileResult::class.java
                    )
                    // Keeps relationNum and msg and passes true as the second copy argument.
                    resultEvent.value = result.copy(result.relationNum, true, result.msg)
                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    resultEvent.value = PrivateMobileResult(enable = false)
                }
            }, {
                it.printStackTrace()
                // Stream errors also post a disabled result, so the observer gets an answer in
                // every case.
                resultEvent.value = PrivateMobileResult(enable = false)
            })
    }
}
