/*
 * Loads a paged list of event data from EventService, ten items per request with optional type,
 * status, start time and title filters. nextPage is the cursor shared between calls, and each
 * outcome is published on liveEvent.
 */
package com.valtaza.agent.activity.kpi.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.EventDataReq
import com.valtaza.agent.api.data.EventDataResp
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.EventService

class ActivityDataListViewModel : ViewModel() {

    /**
     * Cursor for the next request. It is set to the requested page first, then replaced by
     * resp.next after a successful parse.
     */
    var nextPage = 0
    private var api = EventService.instance

    /**
     * The default for next is nextPage, so a call with no arguments fetches the page after the
     * last one loaded.
     */
    fun loadEventData(
        next: Int = nextPage,
        type: Int? = null,
        status: Int? = null,
        start_time: String? = null,
        title: String? = null
    ): Unit {
        nextPage = next

        api.getProDataList(
            EventDataReq(
                next,
                10,
                type,
                status,
                start_time,
                title
            )
        ).subscribe({
            if (it.code == "1") {
                // it.data is turned back into JSON and parsed as EventDataResp. If parsing returns
                // null, nextPage keeps the requested page and observers receive null.
                val resp = GsonUtils.fromJson(GsonUtils.toJson(it.data), EventDataResp::class.java)
                resp?.let { resp -> nextPage = resp.next }
                liveEvent.value = resp
            } else {
                // A failed request or a non-"1" code fires the event with no value, so observers
                // still learn that loading ended.
                liveEvent.call()

            }
        }, {
            liveEvent.call()
            it.printStackTrace()
        })

    }


    val liveEvent: SingleLiveEvent<EventDataResp> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<EventDataResp>() }

}
