/*
 * Formats today's date shifted by a number of days, in the device's default time zone and locale.
 */
package util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {

    /** 今天加 days 天（负数为之前）的日期，按 format 格式化 */
    fun beforeAfterDate(days: Int, format: String): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)
    }
}
