/*
 * Sends an AssociatedStoreRequest to getSalesmanNotRelShopList and publishes the decoded result
 * through the event returned by getDpResetLiveData.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.AssociatedStoreDpReset
import com.valtaza.agent.api.data.AssociatedStoreRequest
import com.valtaza.base.utils.SingleLiveEvent
import kotlin.LazyThreadSafetyMode
import app.repository.AgentApiClient
import io.reactivex.functions.Consumer

class AssociatedStoreTaskDPViewModel:ViewModel(){

    private var api = AgentApiClient.getInstanceLazy()

    private var dpResetLiveData = SingleLiveEvent<AssociatedStoreDpReset>()

    private var countLiveData = SingleLiveEvent<Int>()
    val dpkCount: SingleLiveEvent<Int>
    get() = countLiveData

    /**
     * Created on first access of lazyDpkCount, without synchronisation; it is a separate event
     * from dpkCount.
     */
    private val lazyCountLiveData by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Int>() }
    val lazyDpkCount: SingleLiveEvent<Int>
    get() = lazyCountLiveData


    fun getDpResetLiveData() = dpResetLiveData

    fun fetchDpReset(argument: AssociatedStoreRequest){

        // Every code other than "1", not just "0", ends in call(), and so does a stream error, so
        // observers get one event per response.
        api.getSalesmanNotRelShopList(argument).subscribe(Consumer {
            if (it.code == "1"){
                val successData = GsonUtils.fromJson(GsonUtils.toJson(it.data),AssociatedStoreDpReset::class.java)
                dpResetLiveData.setValue(successData)
            }else{
                dpResetLiveData.call()
            }
        },Consumer {
            dpResetLiveData.call()
            it.printStackTrace()
        })
    }
}
