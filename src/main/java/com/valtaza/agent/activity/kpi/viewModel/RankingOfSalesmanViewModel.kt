/*
 * Fetches a salesman ranking for a pro_id in a given sort order from OfficeStatService. Parsed
 * results go to rankingLiveEvent, and the requested sort is kept for isCurrentSort.
 */
package com.valtaza.agent.activity.kpi.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.OfficeAllotListReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.OfficeStatService

class RankingOfSalesmanViewModel : ViewModel() {


    private val service by lazy { OfficeStatService.instance }

    var rankingLiveEvent = SingleLiveEvent<OfficeAllotListReset>()
    var sortType = 1

    fun loadRanking(pro_id: Int, sort: Int) {
        // Set before the request, so isCurrentSort reports the requested sort even if the call
        // fails.
        sortType = sort
        service.getOfficeAllotList(pro_id, sort).subscribe({
            // Only code "1" publishes a value. Code "0" only shows a toast, while other codes and
            // transport errors send observers nothing.
            when (it.code) {
                "1" -> rankingLiveEvent.value = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    OfficeAllotListReset::class.java
                )

                "0" -> ToastUtils.showShort(it.msg)
            }
        }, {
            it.printStackTrace()
        })

    }

    fun isCurrentSort(sortType: Int) = this.sortType == sortType
}
