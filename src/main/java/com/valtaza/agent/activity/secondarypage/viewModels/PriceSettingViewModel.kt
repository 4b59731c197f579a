/*
 * Fetches pages of customers through the repository and publishes each page on a single-fire
 * event. Code "1" posts the parsed CustomerListBean, code "0" posts null, and an error fires the
 * event with no value. Any other code posts nothing.
 */
package com.valtaza.agent.activity.secondarypage.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.CustomerListBean
import com.valtaza.agent.api.data.CustomerRequest
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentRepository

class PriceSettingViewModel : ViewModel() {

    var  api = AgentRepository.getInstanceLazy()
    private var customerListLiveData: SingleLiveEvent<CustomerListBean> = SingleLiveEvent()

    fun getCustomerListLiveData() = customerListLiveData

    /**
     * The arguments go into CustomerRequest in a different order: keyword, next, limit, type,
     * invite_ticket.
     */
    fun loadCustomers(next: Int, keyword: String? = null, type: Int = 3, limit: Int = 10, invite_ticket:Int?=null) {
        val req = CustomerRequest(keyword, next, limit, type, invite_ticket)
        api.getCustomerList(req).subscribe({
            if (it.code == "1") {
                // A JSON round trip converts the untyped payload into a CustomerListBean.
                val customer =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), CustomerListBean::class.java)
                getCustomerListLiveData().value = customer
            } else if (it.code == "0") {
                getCustomerListLiveData().value = null
            }
        }, {
            getCustomerListLiveData().call()
            it.printStackTrace()
        })
    }



}
