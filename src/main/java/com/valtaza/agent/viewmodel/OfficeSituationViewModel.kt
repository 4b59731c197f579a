/*
 * Pages through office situation data twenty items at a time and publishes each parsed page
 * through one SingleLiveEvent. The cursor from each successful page is stored in next, so calls to
 * fetchPage that omit next continue from where the last page ended.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.OfficeSituationPostParameter
import com.valtaza.agent.api.data.OfficeSituationResult
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentApiClient

class OfficeSituationViewModel : ViewModel() {

    var api = AgentApiClient.getInstanceLazy()
    private var next = 0

    private val officeSituationResult: SingleLiveEvent<OfficeSituationResult> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }

    fun getResultEvent() = officeSituationResult

    companion object

    fun fetchPage(sort: Int, next: Int = this.next, order_type: Int = 1) {
        api.getOfficeSituation(OfficeSituationPostParameter(sort, order_type, next, 20)).subscribe(
                {
                    when (it.code) {
                        "1" -> {
                            with(GsonUtils.fromJson(GsonUtils.toJson(it.data), OfficeSituationResult::class.java)) {
                                // Stores the server's cursor: if a page reports next as 20, a
                                // later fetchPage(sort) requests from 20, while passing next = 0
                                // starts again.
                                this@OfficeSituationViewModel.next = this.next
                                officeSituationResult.value = this
                            }
                        }
                        "0" -> {
                            officeSituationResult.call()
                            ToastUtils.showShort(it.msg)
                        }
                    }

                },
                { it.printStackTrace() }
        )
    }


}
