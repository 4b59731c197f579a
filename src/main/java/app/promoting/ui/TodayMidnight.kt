package app.promoting.ui

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Today at 00:00:00 in the date pattern of the promotion form ("yyyy-MM-dd HH:mm:ss"), which its
 * callers compare as strings with the picked start and end dates.
 */
fun todayMidnight(): String {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.time)
}
