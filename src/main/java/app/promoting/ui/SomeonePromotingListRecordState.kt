/*
 * Holds the keyword, date range, paging values and loaded records for the promoting record list
 * screen. It builds the list request from these values and formats the date range label.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingRecordListItem
import com.valtaza.agent.modules.SomeonePromotingRecordListRequest

data class SomeonePromotingListRecordState(override val loading: Boolean = false,override val loadMoreEnable: Boolean = false,
    val keyword: String = "",val startDate: String = "",val endDate: String = "",
     val next: Int = 1,val pageSize: Int = 10,val recordList : List<SomeonePromotingRecordListItem> = listOf()): ScreenState{

    /**
     * Blank filters become null so they are left out of the request; next and pageSize are passed
     * as next and limit, so the defaults send next = 1 and limit = 10.
     */
    fun toRecordListRequest(): SomeonePromotingRecordListRequest{
        return SomeonePromotingRecordListRequest(keyword = keyword.takeIf { it.isNotBlank() },
            end_date = endDate.takeIf { it.isNotBlank() },
            start_date = startDate.takeIf { it.isNotBlank() }, next = next, limit = pageSize)
    }

    fun getDateRangeText(): String {
        // Only startDate decides whether a label is shown: an empty startDate gives "" even when
        // endDate is set, while a start date with no end date still formats.
        return if (startDate.isEmpty()) {
            ""
        } else {
            StringUtils.getString(R.string.promoting_line, startDate, endDate)
        }
    }
}
