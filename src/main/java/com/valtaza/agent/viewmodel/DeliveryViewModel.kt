package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.AgentRepository
import com.valtaza.agent.modules.DeliveryBean
import com.valtaza.agent.modules.ResponseData

/**
 * Delivery men of the agent: the paged list, removing one and adding one.
 * searchResult gets the page (null when the request fails); responseResult the answer to a
 * removal and bindResult the answer to an addition, as code and message.
 */
class DeliveryViewModel : ViewModel() {
    private val api: AgentRepository = AgentRepository.getInstance()

    val searchResult = MutableLiveData<DeliveryBean?>()
    val responseResult = MutableLiveData<ResponseData?>()
    val bindResult = MutableLiveData<ResponseData>()

    /** One page of 10 delivery men matching [keyword], from the cursor [next]. */
    @SuppressLint("CheckResult")
    fun searchDeliveries(keyword: String, next: Int) {
        api.getDeliveryManList(keyword, next, 10).subscribe({
            searchResult.value = it.data
        }, {
            searchResult.value = null
            it.printStackTrace()
        })
    }

    /** Removes the delivery man [uid] from the agent. */
    @SuppressLint("CheckResult")
    fun loadBindInfo(uid: String) {
        api.deleteDelivery(uid).subscribe({
            responseResult.value = ResponseData(it.code, it.msg)
        }, {
            responseResult.value = ResponseData(null, it.message)
        })
    }

    /** Adds a delivery man by [name] and [mobile]. */
    @SuppressLint("CheckResult")
    fun bindDelivery(name: String, mobile: String) {
        api.addDeliveryman(name, mobile).subscribe({
            bindResult.value = ResponseData(it.code, it.msg)
        }, {
            bindResult.value = ResponseData(null, it.message)
        })
    }
}
