/*
 * Fetches a page of logs from the agent API and hands the outcome to observers through logsEvent,
 * which carries a parsed LogsResult on success and a bare call() otherwise.
 */
package com.valtaza.agent.activity.cashCoupon.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.LogsRequestParameter
import com.valtaza.agent.api.data.LogsResult
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiClient

class TradeInIncentiveViewModel : ViewModel() {
    private var api = AgentApiClient.getInstanceLazy()
    val logsEvent = SingleLiveEvent<LogsResult>()

    /**
     * The arguments are passed to LogsRequestParameter in a different order: type, startTime,
     * endTime, source, next.
     */
    fun fetchLogs(type: Int, source: Int?, startTime: String?, endTime: String?, next: Int) {
        api.getLogs(
            LogsRequestParameter(type, startTime, endTime, source, next)
        ).subscribe({ t: ResponWrap<Any> ->
            if (t.code == "1") {
                // Only code "1" counts as success; data arrives typed as Any, so it is serialized
                // back to JSON and parsed as LogsResult.
                logsEvent.value =
                    GsonUtils.fromJson(GsonUtils.toJson(t.data), LogsResult::class.java)
            } else {
                // A failure code and a stream error both end in call(), so observers hear back
                // either way.
                logsEvent.call()
            }
        }, { e ->
            logsEvent.call()
            e.printStackTrace()
        })
    }
}
