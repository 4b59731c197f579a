/*
 * Loads a page of logs through the agent API and reports the outcome on logsEvent: a parsed
 * LogsResult when the reply code is "1", otherwise a call() with no result.
 */
package com.valtaza.agent.activity.cashCoupon.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.LogsRequestParameter
import com.valtaza.agent.api.data.LogsResult
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiClient

class VerificationRewardListViewModel : ViewModel() {
    private var api = AgentApiClient.getInstanceLazy()
    val logsEvent = SingleLiveEvent<LogsResult>()

    /**
     * LogsRequestParameter takes startTime and endTime before source, unlike this method's
     * parameter order.
     */
    fun fetchLogs(type: Int, source: Int?, startTime: String?, endTime: String?, next: Int) {
        api.getLogs(
            LogsRequestParameter(type, startTime, endTime, source, next)
        ).subscribe({ t: ResponWrap<Any> ->
            if (t.code == "1") {
                // Because data is typed as Any, a JSON round trip through GsonUtils turns it into
                // a LogsResult.
                logsEvent.value =
                    GsonUtils.fromJson(GsonUtils.toJson(t.data), LogsResult::class.java)
            } else {
                // Non-success replies and errors both trigger the event, so a waiting screen still
                // gets a signal.
                logsEvent.call()
            }
        }, { e ->
            logsEvent.call()
            e.printStackTrace()
        })
    }
}
