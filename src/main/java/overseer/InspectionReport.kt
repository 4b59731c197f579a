package overseer

import app.util.formatCalendar
import com.haibin.calendarview.Calendar
import com.valtaza.agent.api.data.FilterPopModel

data class InspectionReport(
    val title: String? = null,
    val filter: FilterPopModel? = null,
    val calendars: List<Calendar>? = null,
    val header: List<InspectionItem> = emptyList(),
    val list:List<List<InspectionItem>> = emptyList(),
    val type:Int = 0
) {
    /**
     * Null or empty calendars gives an empty string. A single entry gives "start~null", because
     * the missing end date is inserted into the text as null.
     */
    val dateRange: String = run {
            if (calendars.isNullOrEmpty()) return@run ""
            val start = calendars.getOrNull(0)?.formatCalendar("yyyy-MM-dd")
            val end = calendars.getOrNull(1)?.formatCalendar("yyyy-MM-dd")
            "$start~$end"
        }
}
