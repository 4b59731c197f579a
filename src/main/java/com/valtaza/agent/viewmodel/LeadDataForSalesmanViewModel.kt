/*
 * Loads sales statistics for a product id: an office allocation list, a store ranking and totals.
 * Each parsed response is republished on its own SingleLiveEvent. The two sort fields remember the
 * sort requested by the latest loadOfficeAllot and loadStoreRanking calls, and isCurrentSort and
 * isLastSort check them against candidate sort types. Totals come from StatsRepository and the two
 * lists from OfficeStatService, which, like the totals event, is created lazily on first use.
 */
package com.valtaza.agent.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.LeadDataTotalResult
import com.valtaza.agent.modules.OfficeAllotListReset
import com.valtaza.agent.modules.StoreListRankingReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.OfficeStatService
import app.repository.StatsRepository

class LeadDataForSalesmanViewModel : ViewModel() {
    private var agentApi: StatsRepository = StatsRepository.getInstance()
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not race across threads.
     * The event is created on the first getTotalLiveData or lazyTotalLiveData call.
     */
    private val totalLiveDataHolder = lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<LeadDataTotalResult?>()
    }
    /**
     * Default synchronized lazy: OfficeStatService.getLazyInstance runs once, on the first leadApi
     * access.
     */
    private val leadApiHolder = lazy { OfficeStatService.getLazyInstance() }
    val officeAllotLiveData = SingleLiveEvent<OfficeAllotListReset?>()
    /**
     * Sort values before any load has run: currentSort 3 and lastSort 2.
     */
    var currentSort = 3;var lastSort = 2

    val storeRankingLiveData = SingleLiveEvent<StoreListRankingReset?>()
    /**
     * Turns a fraction string into a percentage: "0.25" gives 25.0, null or empty gives 0, and
     * unparseable text such as "abc" is caught and also gives 0.
     */
    fun parseRate(str: String?): Float {
        try {
            if (str.isNullOrEmpty()) return 0F
            return str.toFloat() * 100
        }catch (ele: NumberFormatException) {
            ele.printStackTrace()
        }
        return 0F
    }

    fun getTotalLiveData(): SingleLiveEvent<LeadDataTotalResult?> {
        return lazyTotalLiveData
    }

    val lazyTotalLiveData get() = totalLiveDataHolder.value
    fun loadOfficeAllot(pro_id: Int, sort: Int) {
        // Recorded before the request, so it reflects the requested sort even if the call fails.
        currentSort = sort
        leadApi.getOfficeAllotList(pro_id, sort).subscribe({
            // Only "1" updates officeAllotLiveData; "0" just toasts the message, while other codes
            // and errors change nothing.
            when (it.code) {
                "1" -> {
                    val leadDataFilterReset: OfficeAllotListReset =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), OfficeAllotListReset::class.java)
                    officeAllotLiveData.value = leadDataFilterReset
                }
                "0" -> ToastUtils.showShort(it.msg)
            }
        }, {
            it.printStackTrace()
        })
    }

    val leadApi: OfficeStatService get() = leadApiHolder.value
    fun loadStoreRanking(pro_id: Int, sort: Int) {
        lastSort = sort
        leadApi.getUserShopProList(pro_id, sort).subscribe({
            when (it.code) {
                "1" -> {
                    storeRankingLiveData.value =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), StoreListRankingReset::class.java)
                }
                "0" -> {
                    // Unlike the office list, a "0" here also fires the ranking event through
                    // call() before showing the message.
                    storeRankingLiveData.call()
                    ToastUtils.showShort(it.msg)
                }
            }
        }, {
            it.printStackTrace()
        })
    }

    fun isCurrentSort(vararg sortType: Int): Boolean {
        // True if any argument equals currentSort, and false when called with no arguments. For
        // example, currentSort 3 and isCurrentSort(3, 4) gives true.
        return sortType.any { it == currentSort }
    }
    fun isLastSort(vararg sortType: Int): Boolean {
        return sortType.any { it == lastSort }
    }

    fun loadTotal(pro_id: Int?) {
        agentApi.getProTotal(pro_id).subscribe({
            // Any code other than "1" fires call() on the totals event and shows a toast only for
            // a non-empty message. Transport errors fire call() too, so observers hear back on
            // every outcome.
            when (it.code) {
                "1" -> {
                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LeadDataTotalResult::class.java)
                    LogUtils.d("loadTotal: ${GsonUtils.toJson(result)}")
                    getTotalLiveData().value = result
                }
                else -> {
                    getTotalLiveData().call()
                    if (!TextUtils.isEmpty(it.msg)) ToastUtils.showShort(it.msg)
                }
            }
        }, {
            getTotalLiveData().call()
            it.printStackTrace()
        })
    }
}
