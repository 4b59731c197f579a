/*
 * Holds the Mavericks state of the visit-statistics screen. Terminal and channel (access) visits
 * each keep their own statistics rows, unvisited count and list of day-type choices. The request
 * bodies are derived from whichever choice is selected.
 */
package app.evvonor

import com.airbnb.mvrx.MavericksState
import com.valtaza.agent.activity.kpi.visit.VisitingModel
import com.valtaza.agent.activity.kpi.visit.VisitingStatisticsModel
import com.valtaza.agent.activity.kpi.visit.model.SelectBody
import com.valtaza.agent.modules.SelectDayTypeItem

/**
 * terminalSelectBody and accessSelectBody are computed in the body, so each copy with a new list
 * rebuilds them; with several items selected the first wins, with none the body uses "d".
 */
data class VisitManagerState(
    val title: String = "",
    val subTitle: String = "",
    val timeRange: String = "",
    /**
     * 本月未拜访人数
     */
    val notVisitedInMonth: Int = 0,
    val visitingStatisticsList: List<List<VisitingStatisticsModel>> = emptyList(),
    val subAccessTitle: String = "",
    val visitingStatisticsListAccess: List<List<VisitingStatisticsModel>> = emptyList(),
    /**
     * 渠道没有拜访的终端数量
     */
    val notVisitedInMonthAccess: Int = 0,

    val list: List<VisitingModel> = emptyList(),
    /**
     * 显示其弹窗进度框
     */
    val loadingDialog: Boolean = false,
    /**
     * 终端拜访的日类型
     */
    val terminalDayTypeList:List<SelectDayTypeItem> = createSelectDayTypeItems(),
    /**
     * 渠道拜访的日类型
     */
    val accessDayTypeList:List<SelectDayTypeItem> = createSelectDayTypeItems(),

): MavericksState {
    /**
     * 终端拜访选中的日类型，未选中时按日
     */
    val  terminalSelectBody  = SelectBody(terminalDayTypeList.firstOrNull { it.isSelect }?.type ?: PeriodType.DayPeriod.type)
    /**
     * 渠道拜访选中的日类型，未选中时按日
     */
    val  accessSelectBody  = SelectBody(accessDayTypeList.firstOrNull { it.isSelect }?.type ?: PeriodType.DayPeriod.type)

}
