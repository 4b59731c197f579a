/*
 * Requests store situation pages for an office and sort type, keeps the paging cursor between
 * calls and reports each decoded page through a single event exposed as result.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ReceiveStoreSituationPostParameter
import com.valtaza.agent.api.data.ReceiveStoreSituationResult
import com.valtaza.base.utils.SingleLiveEvent
import kotlin.LazyThreadSafetyMode
import app.repository.AgentApiClient
import io.reactivex.functions.Consumer

class AllocationShopViewModel: ViewModel(){

    var api: AgentApiClient = AgentApiClient.getInstanceLazy()
    companion object {}
    /**
     * Paging cursor; it starts at 0 and is replaced by result.next after each successful page.
     */
    private var nextPage = 0

    private val resultLiveData by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<ReceiveStoreSituationResult>()
    }
    val result: SingleLiveEvent<ReceiveStoreSituationResult>
        get() = resultLiveData



    /**
     * next defaults to nextPage as read at call time, so repeated calls without it walk forward:
     * if the first page returns next 20, the following call asks for 20.
     */
    fun fetchStoreSituation(officeId: Int,sortType:Int,next:Int = nextPage, limit:Int = 20){

            api.getReceiveStoreSituation(ReceiveStoreSituationPostParameter(office_id = officeId, order_type = sortType, next = next, limit = limit)).subscribe(Consumer {
                if (it.code == "1"){
                    val result =GsonUtils.fromJson(GsonUtils.toJson(it.data),ReceiveStoreSituationResult::class.java)
                    nextPage = result.next
                    resultLiveData.setValue(result)

                }else if(it.code == "0"){
                    resultLiveData.call()
                    ToastUtils.showShort(it.msg)
                }

            },Consumer {
                it.printStackTrace()
            })
    }
}
