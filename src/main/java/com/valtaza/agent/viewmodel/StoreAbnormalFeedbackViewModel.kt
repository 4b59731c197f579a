/*
 * Submits a shop feedback request and relays the server's response code through a single-fire
 * event, toasting the server message. A failed call fires an empty event instead.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ShopFeedBackRequest
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentApiClient

class StoreAbnormalFeedbackViewModel : ViewModel() {

    private var api: AgentApiClient = AgentApiClient.getInstanceLazy()

    private var feedbackLiveData = SingleLiveEvent<String>()

    fun getFeedbackLiveData() = feedbackLiveData

    fun submitFeedback(par:ShopFeedBackRequest) {
        api.addFeedbackShop(par)
            .subscribe({
                // The code is emitted for any response, so observers must interpret it themselves.
                feedbackLiveData.value = it.code
                ToastUtils.showShort(it.msg)
            }, {
                feedbackLiveData.call()
                it.printStackTrace()
            })
    }


}
