/*
 * Holds everything the visit management screen draws: loading flags, the month heading and date
 * range, the not-visited count, rows of statistic cards and the feature entries, all empty or
 * false by default.
 */
package app.visit.ui

import app.mvi.ScreenState
import com.valtaza.agent.activity.kpi.visit.VisitingModel
import com.valtaza.agent.activity.kpi.visit.VisitingStatisticsModel

data class VisitManagementState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val subTitle: String = "",
    val timeRange: String = "",
    val notVisitedInMonth: Int = 0,
    val visitingStatisticsList: List<List<VisitingStatisticsModel>> = emptyList(),
    val list: List<VisitingModel> = emptyList()
) : ScreenState
