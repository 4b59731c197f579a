/*
 * Requests one page of bills from the order repository. It publishes the page data, or null on any
 * error, through a single-shot event that the screen observes.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import app.repository.AgentOrderRepository
import com.valtaza.agent.modules.MultipleBillList
import com.valtaza.base.utils.SingleLiveEvent

@StabilityInferred(parameters = 0)
class BillListViewModel: ViewModel() {
    private var api = AgentOrderRepository.getInstance()
    var billList = SingleLiveEvent<MultipleBillList?>()
    @SuppressLint("CheckResult")
    fun loadBills(next: Int, month: String="", limit: Int = 10) {
        api.fetchBillList(month, next, limit).subscribe({
            billList.setValue(it.data)
        },{
            billList.setValue(null)
            it.printStackTrace()
        })
    }
}
