/*
 * Holds the immutable state for a paged visit-record list. Its derived flags choose the list
 * footer, and the request is built from the filter fields at construction.
 */
package app.callelio.ui

import app.mvi.ScreenState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.MitVisitRecord
import com.valtaza.agent.modules.MitVisitRecordListRequest

data class MitVisitRecordState(
    override val loading: Boolean = true,
    override val loadMoreEnable: Boolean = false,
    val keyword: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val next: Int = 1,
    val pageSize: Int = 10,
    val recordList: List<MitVisitRecord> = emptyList(),
) : ScreenState {
    val dateRange: Pair<String, String> = startDate to endDate
    val dateText: String = if (startDate.isEmpty()) {
        ""
    } else {
        StringUtils.getString(R.string.date_range_format, startDate, endDate)
    }
    /**
     * With records present and not loading, exactly one footer flag is true, chosen by
     * loadMoreEnable. An empty list shows neither.
     */
    val showEndOfList: Boolean = recordList.isNotEmpty() && !loading && !loadMoreEnable
    val showLoadMore: Boolean = recordList.isNotEmpty() && !loading && loadMoreEnable

    val request = MitVisitRecordListRequest(
        keyword.trim().takeIf { it.isNotEmpty() },
        startDate.takeIf { it.isNotEmpty() },
        endDate.takeIf { it.isNotEmpty() },
        next,
        pageSize
    )
}
