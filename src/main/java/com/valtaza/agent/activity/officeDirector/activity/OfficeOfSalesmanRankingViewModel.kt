/*
 * Loads the salesperson ranking for the ranking screen and remembers which sort type was last
 * requested. fetchRanking stores the sort type before it subscribes, so header and row highlights
 * follow the sort type requested most recently. A parsed result, or null on failure, is published
 * through a single-shot live event that the activity observes. Subscriptions are collected and
 * cleared when the view model is cleared.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.OfficeAllotListReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.OfficeStatService

@SuppressLint("CheckResult")
class OfficeOfSalesmanRankingViewModel : ViewModel() {
    private val apiService: OfficeStatService by lazy { OfficeStatService.getLazyInstance() }
    private var resetEvent = SingleLiveEvent<OfficeAllotListReset>()
    /**
     * Starts at 1 but is overwritten by every fetchRanking call. The screen's first call sets it
     * to 3.
     */
    private var sortType: Int = 1
    private val disposables = CompositeDisposable()

    fun fetchRanking(proId: Int, sort: Int, officeId: Int?) {
        // Set before the response arrives, so the highlighted column reflects the requested sort
        // even if the request then fails.
        setSortType(sort)
        val request = getApi().getOfficeAllotList(proId, sort, officeId)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // The untyped data is serialised back to JSON and parsed again, to turn it
                        // into an OfficeAllotListReset.
                        val res = GsonUtils.fromJson(GsonUtils.toJson(it.data), OfficeAllotListReset::class.java)
                        getResetEvent().value = res
                    }

                    "0" -> {
                        // Emits null so the screen can stop its loading state. Other codes emit
                        // nothing; a request failure emits null without a message.
                        getResetEvent().call()
                        ToastUtils.showShort(it.msg)
                    }
                }
            }, {
                it.printStackTrace()
                getResetEvent().call()
            })
        // Kept so that onCleared can dispose any request still in progress when the screen goes
        // away.
        disposables.add(request)
    }

    fun getResetEvent(): SingleLiveEvent<OfficeAllotListReset> {
        return resetEvent
    }

    fun getApi(): OfficeStatService {
        return apiService
    }

    fun getSortType(): Int {
        return sortType
    }

    fun isSortSelected(type: Int): Boolean {
        return sortType == type
    }

    fun setSortType(type: Int) {
        sortType = type
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
