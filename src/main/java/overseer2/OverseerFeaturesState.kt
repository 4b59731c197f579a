package overseer2

import com.valtaza.agent.api.data.ItemSystemMsg
import com.valtaza.agent.api.data.SystemMsgResp
import com.valtaza.agent.modules.TodaySalesPerformance
import tab.HomeTabItem
import app.mvi.ScreenState

/**
 * 管家功能视图状态
 */
data class OverseerFeaturesState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = true,
    val title: String = "",
    val msgCount: String? = null,
    val tables: List<HomeTabItem> = emptyList(),
    val performanceList: List<List<TodaySalesPerformance>> = emptyList(),
    val systemMsg: SystemMsgResp? = null,
    val storeInfoList: List<Label>? = null,
    val commonApplications: List<List<AppItem>>? = null
) : ScreenState {
    /**
     * Computed once per instance and left out of equals and copy parameters: the id of the
     * selected table, null when no table is selected.
     */
    val firstPendingTableNo: Int? = tables.firstOrNull { it.selected }?.id

    /**
     * A null systemMsg or list becomes empty.
     */
    val systemMsgList: List<ItemSystemMsg> = systemMsg?.list.orEmpty()

    /**
     * Null when there are no messages.
     */
    val lastSystemMsg: ItemSystemMsg? = systemMsgList.lastOrNull()
}
