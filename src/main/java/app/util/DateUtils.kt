/*
 * Date helpers built on Calendar and SimpleDateFormat, using the default time zone and locale.
 * daysBetween counts calendar days between two dates, and the other methods return "yyyy-MM-dd"
 * strings for shifted dates or today.
 */
package app.util

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

open class DateUtils {
    // 定义一个工具类，用于处理日期相关的操作
    open fun daysBetween(date1: Date, date2: Date): Int {
        // 使用 Calendar 类来获取日期的详细信息
        val cal1 = Calendar.getInstance().apply {
            // Both calendars are set to midnight, so the time of day never changes the count;
            // 23:59 and 00:01 of the next day are one day apart.
            time = date1
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val cal2 = Calendar.getInstance().apply {
            time = date2
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // 计算两个日期之间的天数差
        val diffInMillis = cal2.timeInMillis - cal1.timeInMillis
        // Rounding absorbs days of 23 or 25 hours: a 23-hour span gives 0.958, which rounds to 1.
        // The result is negative when date2 falls before date1.
        return Math.round(diffInMillis.toDouble() / (1000 * 60 * 60 * 24)).toInt()
    }
    /**
     * Calendar.add clamps the day to the end of a shorter month, so March 31 becomes the last day
     * of February.
     */
    fun formatPreviousMonth(date: Date): String {
        // 定义日期格式
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        // 使用 Calendar 类获取日期信息
        val calendar = Calendar.getInstance()
        calendar.time = date

        // 向前推一个月
        calendar.add(Calendar.MONTH, -1)

        // 返回格式化后的日期
        return dateFormat.format(calendar.time)
    }
    /**
     * Both branches use the same pattern and the current moment, so the result is the same on
     * every API level.
     */
    fun getTodayDate(): String {
        // 定义日期格式
        val dateFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat("yyyy-MM-dd")
        } else {
            SimpleDateFormat("yyyy-MM-dd")
        }

        // 获取当前日期
        val currentDate = Date()

        // 返回格式化后的日期
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dateFormat.format(currentDate)
        } else {
            val cal = Calendar.getInstance()
            dateFormat.format(cal.time)
        }
    }

    /**
     * A positive dateBack moves forward and a negative one moves back; -1 gives yesterday. Year
     * boundaries roll over through Calendar.add.
     */
    fun formatDateOffset(dateBack: Int): String {
        // 定义日期格式
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        // 使用 Calendar 类获取日期信息
        val calendar = Calendar.getInstance()

        // 将日期推迟指定天数
        calendar.add(Calendar.DAY_OF_YEAR, dateBack)

        // 返回格式化后的日期
        return dateFormat.format(calendar.time)
    }

}
