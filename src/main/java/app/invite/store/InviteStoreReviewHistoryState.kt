/*
 * Holds the immutable state of the review history list. The request body and the range label are
 * derived at construction from the selected calendar days, the status filter and the paging
 * fields. Any copy() therefore rebuilds both of them.
 */
package app.invite.store

import app.mvi.ScreenState
import app.util.CommonUtils
import app.util.formatCalendar
import com.haibin.calendarview.Calendar
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreListBody
import com.valtaza.agent.api.data.SpecialStoreStatus

/**
 * The first filter entry has a null id, and the other two carry the refuse and pass status types.
 */
data class InviteStoreReviewHistoryState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val filter: FilterModel = FilterModel(
        0, "请选择",
        list = listOf(
            FilterItem(
                name = "全部", id = null
            ), FilterItem(
                name = "拒绝", id = SpecialStoreStatus.CheckRefuse.type
            ), FilterItem(
                name = "通过", id = SpecialStoreStatus.CheckPass.type
            )
        )
    ),
    val listCalendarList: List<Calendar>? = null,
    val next: Int = 1,
    val pageSize: Int = 20,
    val list: List<SpecialStore> = emptyList()
) : ScreenState {
    /**
     * Takes the first selected day, or the CommonUtils default when the list is null or empty.
     */
    private val startDate: String = listCalendarList?.firstOrNull().formatCalendar(
        defValue = CommonUtils.startDefault()
    )
    /**
     * The last selected day ends the range, so with one selected day the start and end come from
     * the same day.
     */
    private val endDate: String = listCalendarList?.lastOrNull().formatCalendar(
        defValue = CommonUtils.endDefault()
    )

    /**
     * Joins both ends with "~" only when neither is empty, and otherwise gives an empty label.
     */
    val rangeText: String =
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) startDate.plus("~")
            .plus(endDate) else ""

    /**
     * check_status is the selected filter item's id, so the first entry sends a null status.
     */
    val listBody: SpecialStoreListBody = SpecialStoreListBody(
        start_time = startDate,
        end_time = endDate,
        check_status = filter.getSelectItem()?.id,
        next = next,
        limit = pageSize
    )
}
