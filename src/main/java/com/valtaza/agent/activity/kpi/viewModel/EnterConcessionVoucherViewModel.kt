/*
 * Submits a rep order through ShopRepository and reports the result as a Boolean on submitStatus.
 * For a server reply of either kind, the server message is also shown as a toast.
 */
package com.valtaza.agent.activity.kpi.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.CreateRepOrderParameter
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.ShopRepository

class EnterConcessionVoucherViewModel : ViewModel() {
    val statusLiveEvent: SingleLiveEvent<Boolean> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }
    private var api = ShopRepository.instance

    fun submitOrder(parameter: CreateRepOrderParameter) {
        api.createRepOrder(parameter).subscribe({
            if (it.code == "1") {
                submitStatus.value = true
                ToastUtils.showShort(it.msg)
            } else {
                submitStatus.value = false
                ToastUtils.showShort(it.msg)
            }
        }, {
            // Transport errors post false without a toast, unlike a server rejection.
            submitStatus.value = false
            it.printStackTrace()
        })

    }

    /**
     * Alias for statusLiveEvent, so observers of either name see the same event.
     */
    val submitStatus: SingleLiveEvent<Boolean>
        get() = statusLiveEvent
}
