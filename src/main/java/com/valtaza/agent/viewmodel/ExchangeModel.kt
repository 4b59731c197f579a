/*
 * Loads SupuserBean search results from AgentRepository and publishes them through one
 * SingleLiveEvent, beside several plain MutableLiveData values the screen can read and write. Both
 * search methods write to the same event, so an observer sees the latest search to finish from
 * either one. Null marks a failed request.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.AgentRepository
import com.valtaza.agent.modules.DeliveryBean
import com.valtaza.agent.modules.OrderNoticeBean
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.agent.modules.SupuserBean
import com.valtaza.base.utils.SingleLiveEvent

@StabilityInferred(parameters = 0)
class ExchangeModel : ViewModel() {
    var redpacketSumLiveData: MutableLiveData<RedpacketSumBean> = MutableLiveData()
    var keywordLiveData = MutableLiveData<String>()
    var messageLiveData = MutableLiveData<String>()
    var orderNoticeLiveData = MutableLiveData<OrderNoticeBean>()

    private var supuserLiveEvent = SingleLiveEvent<SupuserBean>()
    private var deliveryLiveEvent = SingleLiveEvent<DeliveryBean>()
    var api: AgentRepository = AgentRepository.getInstanceLazy()

    @SuppressLint("CheckResult")
    fun searchSupusersByBrand(keyword: String, t_type: Int, next: Int, brand: Int?) {
        // The fixed 10 is passed between t_type and next on every call; brand is forwarded even
        // when null.
        val observable = api.getSupuser(keyword, t_type, 10, next, brand)
        // Only list.data is posted, so any status fields are lost; a stream error posts null,
        // which observers must treat as failure.
        observable.subscribe({ list ->
            getSupuserLiveEvent().value = list.data
        }, { throwable ->
            getSupuserLiveEvent().value = null
            throwable.printStackTrace()
        })
    }

    fun searchSupusers(keyword: String, next: Int) {
        // Takes no type or brand filter, unlike searchSupusersByBrand, but feeds the same event,
        // so whichever search finishes last overwrites the other.
        val observable = api.getRepOrderUserList(keyword, 10, next)
        observable.subscribe({ list ->
            getSupuserLiveEvent().value = list.data
        }, { throwable ->
            getSupuserLiveEvent().value = null
            throwable.printStackTrace()
        })
    }

    /**
     * Both search methods write through this accessor, and observers read through it, so all of
     * them share the one instance.
     */
    fun getSupuserLiveEvent(): SingleLiveEvent<SupuserBean> {
        return supuserLiveEvent
    }
}
