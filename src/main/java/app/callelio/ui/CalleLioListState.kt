/*
 * Holds the immutable screen state for a paged list of CalleLio items and derives display text and
 * the list request from its fields. Every derived property is computed once at construction, so a
 * copy with changed fields recomputes the title, subtitle, teamIds and request.
 */
package app.callelio.ui

import app.mvi.ScreenState
import app.util.isWithinValidity
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLio
import com.valtaza.agent.modules.CalleLioListRequest

data class CalleLioListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val userType: Int = 0,
    val keyword: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val next: Int = 1,
    val pageSize: Int = 10,
    val list: List<CalleLio> = listOf(),
    val canceling: Boolean = false,
    val currentTimeMillis: Long = System.currentTimeMillis(),
    val listRequestId: String? = null,
) : ScreenState {
    val nonEmpty: Boolean = list.isNotEmpty()
    val notCanceling: Boolean = !canceling
    /**
     * Keeps the ids of items that isWithinValidity accepts at currentTimeMillis. Items with a null
     * id are dropped and duplicate ids collapse into one.
     */
    val teamIds: Set<Int> = list.filter {
        isWithinValidity(it.can_cancel, it.end_date, currentTimeMillis)
    }.mapNotNull { it.id }.toSet()

    // User types outside this set get the records title.
    val showRecords: Boolean = userType !in setOf(7, 47, 81, 481)
    val title: String = if (showRecords) {
        StringUtils.getString(R.string.mit_team_records)
    } else {
        StringUtils.getString(R.string.mit_team)
    }
    val subtitle: String = if (startDate.isEmpty()) {
        ""
    } else {
        StringUtils.getString(R.string.date_range_format, startDate, endDate)
    }
    /**
     * An empty keyword or date is sent as null, while next and pageSize are passed unchanged.
     */
    val request: CalleLioListRequest = CalleLioListRequest(
        keyword.takeIf { it.isNotEmpty() },
        startDate.takeIf { it.isNotEmpty() },
        endDate.takeIf { it.isNotEmpty() },
        next,
        pageSize
    )
}
