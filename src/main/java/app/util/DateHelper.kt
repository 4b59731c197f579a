package app.util

import java.util.Calendar

/** Today's date as the date pickers show it, yyyy-MM-dd. */
class DateHelper {
    fun getTodayDate(): String = getNowString("yyyy-MM-dd")
}

/** Year and month (from 1) of a calendar, as the bill filters label them. */
object CalendarUtils {
    fun getYear(calendar: Calendar): Int = calendar.getYear()
    fun getMonthOfYear(calendar: Calendar): Int = calendar.getMonthOfYear()
}
