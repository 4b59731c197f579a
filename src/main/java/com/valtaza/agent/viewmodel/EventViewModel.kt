/*
 * Fetches event data through EventService and hands each result to the UI through SingleLiveEvent
 * holders that are exposed as getters. Each load method subscribes to one service call and writes
 * the outcome into one event, on success and on error alike. The three list loaders all feed
 * eventDataResp, so an observer gets whichever request finishes last and can't tell which one
 * produced it. Code "1" means success, and its data is re-parsed into the target type. Other codes
 * forward null data, and stream errors fire call() on the event.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import app.repository.EventService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.EventBean
import com.valtaza.agent.api.data.EventDataResp
import com.valtaza.agent.api.data.RespEventBean
import com.valtaza.agent.modules.UserProReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

@StabilityInferred(parameters = 0)
class EventViewModel : ViewModel() {
    /**
     * Created only on first access; NONE mode does no locking, so that first access should stay on
     * one thread. userProResetLiveEvent returns this same instance.
     */
    val proResetLiveEvent: SingleLiveEvent<UserProReset> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<UserProReset>()
    }
    private var eventLiveEvent = SingleLiveEvent<ResponWrap<EventBean>>()
    private var eventListLiveEvent = SingleLiveEvent<ResponWrap<IntArray>>()
    private var eventDataLiveEvent = SingleLiveEvent<ResponWrap<EventDataResp>>()
    private var api: EventService = EventService.getLazyInstance()

    private var searchResultLiveEvent = SingleLiveEvent<RespEventBean>()
    val userProResetLiveEvent: SingleLiveEvent<UserProReset>
        get() = proResetLiveEvent

    fun loadSortedEvents(
        sort_field: String,
        sort_type: Int,
        pro_id: Int,
        office_id: Int?,
        uid: Int,
        next: Int,
        pur_id: Int?,
        dis_id: Int?,
        p_no: String?
    ) {
        // The argument order differs from this method's parameters: next goes third, ahead of
        // pro_id.
        val observable =
            api.getShopProDataList(sort_field, sort_type, next, pro_id, office_id, uid, pur_id, dis_id, p_no)
        observable.subscribe({ userPro ->
            if (userPro.code == "1") {
                // The untyped data is written back to JSON and parsed again, turning it into an
                // EventDataResp instance.
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(userPro.data), EventDataResp::class.java)
                // The server code and msg travel with the parsed result, so observers can still
                // read them.
                eventDataResp.value = ResponWrap(result, userPro.code, userPro.msg)
            } else {
                // Any code other than "1" yields a wrapper with null data, so observers must check
                // for null before using the result.
                eventDataResp.value = ResponWrap(null, userPro.code, userPro.msg)
            }

        }, { throwable ->
            eventDataResp.call()
            throwable.printStackTrace()
        })
    }

    fun loadUserPro(pro_id: Int) {
        val observable = api.getProData(pro_id)
        observable.subscribe({ userPro ->
            if (userPro.code == "1") {
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(userPro.data), UserProReset::class.java)
                // Observers get the parsed UserProReset directly, with no wrapper, so code and msg
                // are not passed on.
                userProResetLiveEvent.value = result
            } else if (userPro.code == "0") {

                userProResetLiveEvent.call()
                // Only code "0" also shows the server message as a short toast; every non-success
                // path fires call() with no payload.
                ToastUtils.showShort(userPro.msg)
            } else {
                userProResetLiveEvent.call()
            }
        }, { throwable ->
            userProResetLiveEvent.call()
            throwable.printStackTrace()
        })
    }

    fun loadSortedEventsAlt(
        sort_field: String,
        sort_type: Int,
        pro_id: Int,
        next: Int,
        office_id: Int?,
        pur_id: Int?,
        dis_id: Int?,
        p_no: String?
    ) {
        // As in loadSortedEvents, next is passed third; unlike it, no uid is sent.
        val observable =
            api.getUserProDataList(sort_field, sort_type, next, pro_id, office_id, pur_id, dis_id, p_no)
        observable.subscribe({ userPro ->
            if (userPro.code == "1") {
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(userPro.data), EventDataResp::class.java)
                eventDataResp.value = ResponWrap(result, userPro.code, userPro.msg)
            } else {
                eventDataResp.value = ResponWrap(null, userPro.code, userPro.msg)
            }
        }, { throwable ->
            eventDataResp.call()
            throwable.printStackTrace()
        })
    }

    fun loadEventData(
        sort_field: String,
        sort_type: Int,
        pro_id: Int,
        next: Int = 0,
        pur_id: Int? = null,
        dis_id: Int? = null,
        p_no: String? = null
    ) {
        // Neither office_id nor uid is sent; next and the filters default to 0 and null, so
        // callers may pass only the sort and pro_id.
        val observable =
            api.getOfficeProDataList(sort_field, sort_type, next, pro_id, pur_id, dis_id, p_no)
        observable.subscribe({ userPro ->
            if (userPro.code == "1") {
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(userPro.data), EventDataResp::class.java)
                eventDataResp.value = ResponWrap(result, userPro.code, userPro.msg)
            } else {
                eventDataResp.value = ResponWrap(null, userPro.code, userPro.msg)
            }
        }, { throwable ->
            eventDataResp.call()
            throwable.printStackTrace()
        })
    }

    /**
     * Backed by eventDataLiveEvent; loadSortedEvents, loadSortedEventsAlt and loadEventData all
     * write here.
     */
    val eventDataResp: SingleLiveEvent<ResponWrap<EventDataResp>>
        get() = eventDataLiveEvent

    @SuppressLint("CheckResult")
    fun loadEventById(id: Int) {
        val observable = api.getActDetails(id)
        // The whole response wrapper is posted without checking its code, so observers must
        // inspect it; a stream error posts null instead.
        observable.subscribe({ event ->
            userId.value = event
        }, { throwable ->
            userId.value = null
            throwable.printStackTrace()
        })
    }

    /**
     * Exposes eventLiveEvent, which only loadEventById fills.
     */
    val userId: SingleLiveEvent<ResponWrap<EventBean>>
        get() = eventLiveEvent


    @SuppressLint("CheckResult")
    fun searchEvents(next: Int, keyword: String = "", issues: Int = 0) {
        // keyword defaults to empty and issues to 0 when the caller omits them.
        val observable = api.getActList(next, keyword, issues)
        // Only the payload is forwarded, so the response's code and msg are lost; a stream error
        // posts null.
        observable.subscribe({ list ->
            eventListResp.value = list.data
        }, { throwable ->
            eventListResp.value = null
            throwable.printStackTrace()
        })
    }

    val eventListResp: SingleLiveEvent<RespEventBean>
        get() = searchResultLiveEvent
}
