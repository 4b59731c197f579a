/*
 * Holds the screen state for a paged list of PendingStoreHistory items: an audit-status filter,
 * optional chosen calendar days, a page cursor and size, and the loaded items. From these it
 * derives the formatted start and end dates, a display string for the range and the
 * PendingStoreListHistoryBody that requests a page. Because these derived values are body
 * properties, every copy() recomputes them from the new constructor values.
 */
package app.review.state

import app.mvi.ScreenState
import app.util.formatCalendar
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.PendingStoreHistory
import com.valtaza.agent.api.data.PendingStoreListHistoryBody
import com.valtaza.agent.api.data.SpecialStoreStatus

/**
 * The default filter starts at index 0, the entry whose id is null; the other two entries map to
 * the refuse and pass status types.
 */
data class ListStoresReviewedHistoryState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val filter: FilterModel = FilterModel(
        hint = StringUtils.getString(R.string.audit_status),
        index = 0,
        list = listOf(
            FilterItem(
                name = StringUtils.getString(R.string.audit_status),
                id = null,
            ),
            FilterItem(
                name = StringUtils.getString(R.string.decline_str),
                id = SpecialStoreStatus.CheckRefuse.type,
            ),
            FilterItem(
                name = StringUtils.getString(R.string.pass_str),
                id = SpecialStoreStatus.CheckPass.type,
            ),
        ),
    ),
    val listCalendarList: List<Calendar>? = null,
    // 列表数据
    val next: Int = 1,
    val pageSize: Int = 20,
    val list: List<PendingStoreHistory> = emptyList(),
) : ScreenState {
    /**
     * Formats the first chosen day, or null when the list is null or empty, with startDatePattern
     * passed as the default value.
     */
    private val startDate = listCalendarList?.firstOrNull().formatCalendar(
        defValue = CommonUtils.startDatePattern()
    )
    private val endDate = listCalendarList?.lastOrNull().formatCalendar(
        defValue = CommonUtils.endDatePattern()
    )
    /**
     * The range reads "start~end" only when both formatted dates are non-empty; otherwise it is
     * the empty string.
     */
    val dateRange = if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
        "$startDate~$endDate"
    } else "";

    /**
     * The first filter entry carries a null id, so choosing it sends a null status.
     */
    val requestBody = PendingStoreListHistoryBody(
        status = filter.getSelectItem()?.id,
        start_time = startDate,
        end_time = endDate,
        next = next,
        limit = pageSize,
    )

}
