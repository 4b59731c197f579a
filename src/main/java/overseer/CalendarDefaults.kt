/*
 * Holds shared calendar sizes and a helper giving a start-to-end date range that covers only
 * today.
 */
package overseer

import androidx.compose.ui.unit.Dp

import app.theme.Dimens
import com.haibin.calendarview.Calendar

object CalendarDefaults {
    val defaultSpacing: Dp = Dimens.dp70
    val defaultHeight: Dp = Dimens.dp100
    val defaultWidth: Dp = Dimens.dp140

    /**
     * Builds start and end as separate objects; month adds 1 because java.util.Calendar months run
     * 0 to 11, so January becomes 1.
     */
    fun todayDateList(): List<Calendar> {
        val todayCalendar = java.util.Calendar.getInstance()
        val start = Calendar().apply {
            year = todayCalendar[java.util.Calendar.YEAR]
            month = todayCalendar[java.util.Calendar.MONTH] + 1
            day = todayCalendar[java.util.Calendar.DAY_OF_MONTH]
        }
        val end = Calendar().apply {
            year = todayCalendar[java.util.Calendar.YEAR]
            month = todayCalendar[java.util.Calendar.MONTH] + 1
            day = todayCalendar[java.util.Calendar.DAY_OF_MONTH]
        }
        return listOf(start, end)
    }
}
