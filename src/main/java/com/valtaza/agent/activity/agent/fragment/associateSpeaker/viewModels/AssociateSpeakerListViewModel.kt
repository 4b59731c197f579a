/*
 * Requests one page of speaker entries from the agent repository, fills in display fields on each
 * entry, and hands the result to observers through a single-shot live event. On code "1" the
 * untyped data is converted to a SpeakerResult, and every item gets its QR code list and formatted
 * creation time. The result is then posted. On "0" observers get an empty notification and the
 * server message is toasted. currentPage is held for the caller and is not read here.
 */
package com.valtaza.agent.activity.agent.fragment.associateSpeaker.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.LsRequest
import com.valtaza.agent.modules.SpeakerResult
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentRepository

/**
 * 挂靠讲师
 */
class AssociateSpeakerListViewModel : ViewModel() {

    var currentPage = 0

    private var apiService = AgentRepository.getInstance()


    private val speakerLiveData = SingleLiveEvent<SpeakerResult>()
    fun getSpeakerLiveData(): SingleLiveEvent<SpeakerResult> {
        return speakerLiveData
    }

    fun loadSpeakers(page: Int) {
        // The first LsRequest argument is passed as null and the page size is fixed at 10. Other
        // codes leave the event unchanged, and errors only print the stack trace.
        apiService.getLsList(LsRequest(null, page, 10))
            .subscribe(
                { t ->
                    when (t.code) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(t.data),
                                SpeakerResult::class.java
                            )
                            result.list.forEach {
                                // The comma-separated string becomes a list, so "a,b" gives ["a",
                                // "b"].
                                it.split_fPushQrcode =
                                    it.fPushQrcode.split(",")
                                // The raw create_time string is kept, and a separate display copy
                                // is built from its parsed millis.
                                it.create_time_format = TimeUtils.millis2String(
                                    TimeUtils.string2Millis(it.create_time),
                                    "yyyy-MM-dd HH:mm:ss"
                                )
                            }
                            // The event is posted only after the loop, so observers receive fully
                            // enriched items.
                            speakerLiveData.value = result
                        }
                        "0" -> {
                            speakerLiveData.call()
                            ToastUtils.showLong(t.msg)
                        }
                    }
                },
                { t -> t.printStackTrace() }
            )
    }

}
