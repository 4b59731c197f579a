/*
 * Immutable screen state for a paged list of review records, filtered by a time range and a check
 * status. The derived timeRange and requestBody are computed once when each instance is built, so
 * every copy made by the presenter carries a request body that matches its own next, pageSize,
 * dates and selected filter item.
 */
package app.checkstore

import app.util.AppUtils2
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.OfflineCustomerReviewRecord
import com.valtaza.agent.api.data.OfflineStoreListHistoryBody
import com.valtaza.agent.api.data.SpecialStoreStatus
import app.mvi.ScreenState

data class OfflineCustomerReviewRecordState(
    //loding状态
    override val loading: Boolean = false,
    //加载更多
    override val loadMoreEnable: Boolean = false,
    //下次初始位置
    val next: Int? = null,
    //每页请求数量
    val pageSize: Int = 20,
    //时间段
    val sTime: String? = AppUtils2.defaultStartTime(),
    val eTime: String? = AppUtils2.defaultEndTime(),
    val filterModel: FilterModel = FilterModel(
        0,
        "请选择",
        listOf(
            FilterItem("全部", null),
            FilterItem("通过", SpecialStoreStatus.CheckPass.type),
            FilterItem("拒绝", SpecialStoreStatus.CheckRefuse.type)
        )
    ),
    //审核记录列表
    val list: List<OfflineCustomerReviewRecord> = emptyList(),
): ScreenState {


    val timeRange: String = "$sTime~$eTime"

    /**
     * With the default filter index 0, the first item is selected; when getSelectItem returns
     * null, check_status is sent as null.
     */
    val requestBody = OfflineStoreListHistoryBody(
        check_status = this.filterModel.getSelectItem()?.id,
        start_time = this.sTime,
        end_time = this.eTime,
        next = this.next,
        limit = this.pageSize
    )

}
