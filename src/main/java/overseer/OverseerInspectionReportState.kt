/*
 * Holds inspection report screen state: two report tabs with filters and date ranges, plus the
 * request bodies derived from them. The bodies are computed in the class body from modelList, so
 * every copy() recomputes them, and body properties take no part in equals, hashCode or copy.
 */
package overseer

import app.mvi.ScreenState
import app.util.formatCalendar
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ReportBody
import com.valtaza.agent.api.data.TTableData
import overseer.CalendarDefaults.todayDateList

data class OverseerInspectionReportState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val tableIndex: Int = 0,
    val modelList: List<InspectionReport> = listOf(
        //终端
        InspectionReport(
            title = StringUtils.getString(R.string.terminal_inspection),
            calendars = todayDateList(),
            type = 0
        ),
        //过路车
        InspectionReport(
            title = StringUtils.getString(R.string.pass_road_car),
            calendars = todayDateList(),
            type = 1
        ),
    )
) : ScreenState {
    val tableDataList = listOf(
        TTableData(
            StringUtils.getString(R.string.terminal)
        ),
        TTableData(
            StringUtils.getString(R.string.pass_road)
        ),
    )

    /**
     * Reads tab 0: the salesperson id is filter.list at filter.index, and it is null when the
     * filter is missing, the list is empty or the index is out of range; calendars 0 and 1 become
     * start_time and end_time.
     */
    val firstReportBody: ReportBody = run {
        val model = modelList.getOrNull(0)
        val filterList = model?.filter?.list.orEmpty()
        val index = model?.filter?.index ?: 0
        val saleId = filterList.getOrNull(index)?.id
        val filterFormat = "yyyy-MM-dd"
        // Formats with yyyy-MM-dd, passing today's date in that format as the second argument; a
        // missing calendar yields null.
        fun formatDate(index: Int): String? {
            return model?.calendars?.getOrNull(index)?.let {
                it.formatCalendar(filterFormat, TimeUtils.getNowString(TimeUtils.getSafeDateFormat(filterFormat)))
            }
        }
        ReportBody(
            uid = saleId,
            start_time = formatDate(0),
            end_time = formatDate(1),
        )
    }

    /**
     * Same derivation as firstReportBody, applied to tab 1.
     */
    val secondReportBody: ReportBody = run {
        val model = modelList.getOrNull(1)
        val filterList = model?.filter?.list.orEmpty()
        val index = model?.filter?.index ?: 0
        val saleId = filterList.getOrNull(index)?.id
        val filterFormat = "yyyy-MM-dd"
        fun formatDate(index: Int): String? {
            return model?.calendars?.getOrNull(index)?.let {
                it.formatCalendar(filterFormat, TimeUtils.getNowString(TimeUtils.getSafeDateFormat(filterFormat)))
            }
        }
        ReportBody(
            uid = saleId, start_time = formatDate(0), end_time = formatDate(1)
        )
    }
}
