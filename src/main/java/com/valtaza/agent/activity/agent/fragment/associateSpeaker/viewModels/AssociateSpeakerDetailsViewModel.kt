/*
 * Fetches one page of reward records from the agent repository and passes them to observers
 * through a single-shot live event. loadContributionIncome subscribes to the repository call. On
 * code "1" it turns the response data into a ContributionIncomeResult and posts it. On "0" it
 * fires an empty event and toasts the server message. currentPage is only stored here, for callers
 * to track.
 */
package com.valtaza.agent.activity.agent.fragment.associateSpeaker.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.ContributionIncomeResult
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentRepository

/**
 * 分成收益
 */
class AssociateSpeakerDetailsViewModel : ViewModel() {

    var currentPage = 0

    private var apiService = AgentRepository.getInstance()


    private val incomeLiveData = SingleLiveEvent<ContributionIncomeResult>()
    fun getIncomeLiveData(): SingleLiveEvent<ContributionIncomeResult> {
        return incomeLiveData
    }

    fun loadContributionIncome(page: Int) {
        // Page size is fixed at 10. Any code other than "1" or "0" leaves the event untouched, and
        // stream errors are only printed.
        apiService.getRewardRecord(page, 10)
            .subscribe(
                { t ->
                    when (t.code) {
                        "1" -> {
                            // The data is untyped, so it is serialized back to JSON and parsed
                            // into the concrete result class.
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(t.data),
                                ContributionIncomeResult::class.java
                            )
                            incomeLiveData.value = result
                        }
                        "0" -> {
                            // call() notifies observers that the request ended with no result,
                            // before the message is shown.
                            incomeLiveData.call()
                            ToastUtils.showLong(t.msg)
                        }
                    }
                },
                { t -> t.printStackTrace() }
            )
    }

}
