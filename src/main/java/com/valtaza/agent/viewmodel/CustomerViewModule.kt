/*
 * Loads customer lists from the agent repository and publishes them on a single shared single-shot
 * event. Both loaders treat responses the same way: a code "1" payload is re-parsed into
 * CustomerListBean, code "0" sends null, and an error fires call(). Their subscriptions are
 * tracked so they are disposed when the ViewModel is cleared.
 */
package com.valtaza.agent.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import app.repository.AgentRepository
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.CustomerListBean
import com.valtaza.agent.api.data.CustomerRequest
import com.valtaza.agent.api.data.ShopLastOrderBean
import com.valtaza.base.utils.SingleLiveEvent

@StabilityInferred(parameters = 0)
class CustomerViewModule: ViewModel() {
    private var api = AgentRepository.getInstance()
    var customerList = SingleLiveEvent<CustomerListBean?>()
    var shopLastOrder = SingleLiveEvent<ShopLastOrderBean?>()
    private val pendingRequests = CompositeDisposable()

    /**
     * Uses getAgentSalesCustomer. searchCustomers below fills the same customerList from
     * getCustomerList, so when both run, the response that arrives last is what observers see.
     */
    fun loadCustomerList(body: CustomerRequest) {
        val disposable = api.getAgentSalesCustomer(body).subscribe({
            when(it.code) {
                "1" -> {
                    // Re-parse the untyped payload into the expected bean
                    val list = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        CustomerListBean::class.java
                    )
                    customerList.setValue(list)
                }
                "0" -> customerList.setValue(null)
            }
        },{
            customerList.call()
            it.printStackTrace()
        })
        // Tracked so that onCleared can cancel it.
        pendingRequests.add(disposable)
    }

    override fun onCleared() {
        // Disposing pending requests stops late responses from writing to customerList after the
        // ViewModel is gone.
        pendingRequests.clear()
        super.onCleared()
    }

    fun searchCustomers(body: CustomerRequest) {
        val disposable = api.getCustomerList(body).subscribe({
            when(it.code) {
                "1" -> {
                    val list = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        CustomerListBean::class.java
                    )
                    customerList.setValue(list)
                }
                "0" -> customerList.setValue(null)
            }
        },{
            customerList.call()
            it.printStackTrace()
        })
        pendingRequests.add(disposable)
    }
}
