package overseer

import app.util.formatCalendar
import com.haibin.calendarview.Calendar
import com.valtaza.agent.api.data.FilterPopModel

data class InspectionReport(
    val title: String? = null,
    val filter: FilterPopModel? = null,
    val listCalendar: List<Calendar>? = null,
    val header: List<InspectionItem> = emptyList(),
    val list:List<List<InspectionItem>> = emptyList(),
    val type:Int = 0
) {
    /**
     * Null or empty listCalendar gives an empty string. A single entry gives "start~null", because
     * the missing end date is inserted into the text as null.
     */
    val dateRange: String = run {
            if (listCalendar.isNullOrEmpty()) return@run ""
            val start = listCalendar.getOrNull(0)?.formatCalendar("yyyy-MM-dd")
            val end = listCalendar.getOrNull(1)?.formatCalendar("yyyy-MM-dd")
            "$start~$end"
        }
}
