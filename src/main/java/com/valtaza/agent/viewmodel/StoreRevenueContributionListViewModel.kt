/*
 * Loads contribution income records ten at a time by page number and optional keyword, and
 * publishes each page as a `ContributionIncomeResult` through a single-fire event.
 * `searchWithText` stores the keyword and starts a delayed reload from page 0. Later `loadPage`
 * calls reuse that keyword by default until `clearKeyword` resets it. `page` is managed by
 * callers; only a search resets it.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.ContributionIncomeResult
import com.valtaza.base.utils.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.repository.AgentRepository

class StoreRevenueContributionListViewModel : ViewModel() {

    private var api: AgentRepository = AgentRepository.getInstanceLazy()

    private val resultLiveData: SingleLiveEvent<ContributionIncomeResult> by lazy {
        SingleLiveEvent()
    }

    fun getLiveData(): SingleLiveEvent<ContributionIncomeResult> {
        return resultLiveData
    }

    /**
     * Callers advance this for paging; this class only sets it back to 0 when a search fires.
     */
    var page = 0
    private var keyword: String? = null
    private  var searchJob: Job? = null

    fun clearKeyword() {
        keyword = null
    }

    /**
     * The default for `searchText` is read on every call, so it picks up the current keyword.
     */
    fun loadPage(next: Int, searchText: String? = keyword) {
        api.getRewardRecord(next, 10, searchText)
            .subscribe({
                // Only codes "1" and "0" emit; other codes leave observers without a signal.
                // Exceptions emit an empty event.
                if (it.code == "1") {
                    resultLiveData.value =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), ContributionIncomeResult::class.java)
                } else if (it.code == "0") {
                    resultLiveData.call()
                    ToastUtils.showLong(it.msg)
                }
            }, {
                it.printStackTrace()
                resultLiveData.call()
            })
    }

    // Debounces typing: a new call cancels the pending search and restarts from the first page.
    fun searchWithText(text: String) {
        keyword = text
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Typing "a" then "ab" within 550 ms cancels the first job during this delay, so only
            // one request is made, for "ab".
            delay(550)
            // The keyword is read after the delay, so it reflects the latest text.
            LogUtils.d("searchWithText: 开始搜索:$keyword")
            page = 0
            loadPage(page)
        }
    }

}
