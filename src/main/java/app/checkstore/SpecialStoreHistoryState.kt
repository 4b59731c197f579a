/*
 * Immutable state for the special store history screen that holds a status filter, the selected
 * calendar days and paging values. Each instance works out a date range label and a list request
 * body from those values when it is built.
 */
package app.checkstore

import app.mvi.ScreenState
import app.util.AppUtils2
import app.util.formatCalendar
import com.haibin.calendarview.Calendar
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreListBody
import com.valtaza.agent.api.data.SpecialStoreStatus

data class SpecialStoreHistoryState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val filter: FilterModel = FilterModel(
        index = 0,
        hint = "请选择",
        list = listOf(
            FilterItem("全部", null),
            FilterItem("拒绝", SpecialStoreStatus.CheckRefuse.type),
            FilterItem("通过", SpecialStoreStatus.CheckPass.type),
        )
    ),
    val listCalendarList: List<Calendar>? = null,
    val next: Int = 1,
    val pageSize: Int = 20,
    val list: List<SpecialStore> = emptyList()
) : ScreenState {
    /**
     * firstOrNull and lastOrNull return null when the list is null or empty, so formatCalendar
     * then gets the default start or end time.
     */
    private val startDate: String =
        listCalendarList?.firstOrNull().formatCalendar(defValue = AppUtils2.defaultStartTime())
    private val endDate: String =
        listCalendarList?.lastOrNull().formatCalendar(defValue = AppUtils2.defaultEndTime())
    val dateRange: String = if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
        "$startDate~$endDate"
    } else ""

    /**
     * This is set in the constructor, so a copy() with a new next, filter or date list builds a
     * matching body. The first filter entry's id is null.
     */
    val listBody = SpecialStoreListBody(
        start_time = startDate,
        end_time = endDate,
        check_status = filter.getSelectItem()?.id,
        next = next,
        limit = pageSize
    )
}
