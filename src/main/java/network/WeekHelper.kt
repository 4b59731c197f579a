package network

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Week queries carry the first day of the week (weeks start on Monday), as "yyyy-MM-dd":
 * Sunday 2024-01-07 gives "2024-01-01".
 */
object WeekHelper {

    @JvmStatic
    fun convertWeekByDate(time: Date): String {
        val cal = Calendar.getInstance()
        cal.time = time
        cal.firstDayOfWeek = Calendar.MONDAY
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
    }
}
