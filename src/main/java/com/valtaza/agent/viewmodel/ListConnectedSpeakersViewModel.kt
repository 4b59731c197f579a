/*
 * Loads pages of connected speakers, ten per request, optionally filtered by a name fragment, and
 * publishes each decoded page through speakerResultEvent. Typed input goes through
 * searchWithDebounce, which stores the text, waits out a 550 ms pause, resets page to 0 and
 * fetches. Later searchSpeakers calls that pass no name reuse the stored text, so paging keeps the
 * filter until clearSearchText. A "0" response fires the event empty and toasts the server
 * message.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.LsRequest
import com.valtaza.agent.modules.SpeakerResult
import com.valtaza.base.utils.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.repository.AgentRepository

class ListConnectedSpeakersViewModel : ViewModel() {

    private val api = AgentRepository.getInstanceLazy()
    private var searchText: String? = null
    var page = 0
    private var searchJob: Job? = null

    val speakerResultEvent by lazy { SingleLiveEvent<SpeakerResult>() }

    fun clearSearchText() {
        searchText = null
    }

    /**
     * The default is read at each call, so it picks up the latest debounced text or null after
     * clearSearchText.
     */
    fun searchSpeakers(page: Int, likeName: String? = searchText) {
        api.getLsList(
            LsRequest(null, page, 10, likeName)
        ).subscribe({
            // Codes other than "1" and "0" leave the event untouched.
            when (it.code) {
                "1" -> {
                    // Serialising and re-parsing turns the untyped data into a SpeakerResult.
                    val json = GsonUtils.toJson(it.data)
                    val speakerResult: SpeakerResult =
                        GsonUtils.fromJson(json, SpeakerResult::class.java)
                    speakerResult.list.forEach { item ->
                        item.split_fPushQrcode = item.fPushQrcode.split(",")
                        item.create_time_format = TimeUtils.millis2String(
                            TimeUtils.string2Millis(item.create_time),
                            "yyyy-MM-dd HH:mm"
                        )
                    }
                    speakerResultEvent.value = speakerResult
                }

                "0" -> {
                    // Fires the event without a result.
                    speakerResultEvent.call()
                    ToastUtils.showLong(it.msg)
                }
            }
        }) {
            it.printStackTrace()
        }
    }

    fun searchWithDebounce(text: String) {
        searchText = text
        // Cancelling the pending job means that only text left unchanged for 550 ms triggers a
        // search.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(550)
            LogUtils.d("searchWithText: 开始搜索:$searchText")
            page = 0
            searchSpeakers(page)
        }
    }
}
