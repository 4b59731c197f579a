/*
 * Loads a store ranking list for a product id and sort order from the stat service and publishes
 * it once through a single-shot live event. loadRanking stores the requested sort so isSortType
 * can report the active one. A code "1" response is published, a code "0" response shows its
 * message as a toast, and a failed request toasts the exception message.
 */
package com.valtaza.agent.activity.kpi.viewModel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.StoreListRankingReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.OfficeStatService

class RankingOfStoreViewModel : ViewModel() {

    /**
     * The service instance is fetched on first access of service, not when the view model is
     * built.
     */
    private val serviceLazy = lazy { OfficeStatService.instance }
    val service: OfficeStatService by serviceLazy
    var rankingEvent = SingleLiveEvent<StoreListRankingReset>()

    var sortType = 1

    // 将比例字符串转换为百分数，为空或解析失败时返回 0
    fun parsePercent(intString: String?): Float {
        var percent = 0f
        if (!TextUtils.isEmpty(intString)) {
            try {
                // Example: "0.25" gives 25.0, while "abc" throws, is caught, and leaves the result
                // at 0.
                percent = intString?.toFloat()?.times(100) ?: 0f
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return percent
    }

    fun loadRanking(pro_id: Int, sort: Int) {

        // Set before the request, so isSortType reflects this sort even if the request fails.
        this.sortType = sort

        service.getUserShopProList(pro_id, sort).subscribe(
            {
                if (it.code == "1") {
                    // The untyped data is written to JSON and parsed back to turn it into a
                    // StoreListRankingReset.
                    rankingEvent.value = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        StoreListRankingReset::class.java
                    )
                } else if (it.code == "0") {
                    ToastUtils.showShort(it.msg)
                }

            },
            {
                it.printStackTrace()
                ToastUtils.showShort(it.message)
            }
        )
    }

    fun isSortType(type: Int): Boolean {
        return sortType == type
    }
}
