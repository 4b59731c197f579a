/*
 * Formats a nullable calendar-view date with the given pattern, or returns defValue when the
 * receiver is null.
 */
package app.util

import com.blankj.utilcode.util.TimeUtils
import com.haibin.calendarview.Calendar

fun Calendar?.formatCalendar(format: String = "yyyy-MM-dd", defValue: String = ""): String {
    return if (this != null) TimeUtils.millis2String(
        this.timeInMillis,
        TimeUtils.getSafeDateFormat(format)
    ) else defValue
}
