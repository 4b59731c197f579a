/*
 * Formats and parses dates with the default locale, making a new SimpleDateFormat on each call. It
 * also keeps once-a-day flags in the date_utils preferences, where each key stores the last day it
 * fired as yyyy-MM-dd. getFlag and hasFlag behave the same, and so do startRange and endRange.
 */
package app.clipboard

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 日期字符串与 Date 互转 */
object DateUtils {

    /** "yyyy-MM-dd"（其后的时分秒忽略）转 Date，为空或格式不符返回 null */
    fun stringToDate(str: String?): Date? {
        if (str.isNullOrEmpty()) return null
        return try {
            // parse(String) stops once the pattern is matched, so time text after the date is
            // ignored, not rejected.
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(str)
        } catch (e: ParseException) {
            null
        }
    }

    fun getYMDDate(str: String?): Date? = stringToDate(str)

    /** Date 转 "yyyy.MM.dd"，为空返回空串 */
    fun dateToDateStr1(date: Date?): String =
        date?.let { SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(it) } ?: ""

    /** Date 转 "yyyy年MM月dd日"，为空返回空串 */
    fun dateToDateCh(date: Date?): String =
        date?.let { SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(it) } ?: ""

    /** 月份（1-12） */
    fun getMonth(date: Date): Int = Calendar.getInstance().apply { time = date }.get(Calendar.MONTH) + 1

    /** 非强制的更新弹窗每天最多弹一次 */
    fun canShowUpdateDialog(context: Context): Boolean = firstTimeToday(context, "update_dialog_day")

    /** 未拆红包的弹窗每天最多弹一次 */
    fun canShowRedEnvelope(context: Context): Boolean = firstTimeToday(context, "red_envelope_day")

    /** 每天一次的开关（如 "expire7"、"birthday"）：当天第一次问到 key 时为 true */
    fun getFlag(context: Context, key: String): Boolean = firstTimeToday(context, key)
    /**
     * hasFlag also uses up the day's flag: after getFlag("birthday") returns true,
     * hasFlag("birthday") returns false that day.
     */
    fun hasFlag(context: Context, key: String): Boolean = firstTimeToday(context, key)

    /** 今天第一次问到 key 时记下今天并返回 true，当天再问返回 false */
    private fun firstTimeToday(context: Context, key: String): Boolean {
        // All keys share one preferences file, so two callers using the same key share one daily
        // allowance.
        val prefs = context.getSharedPreferences("date_utils", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // A missing value, or one from an earlier day, lets the call through.
        if (prefs.getString(key, null) == today) return false
        // apply writes to disk later, but the in-memory value changes at once, so a second call
        // the same day already sees today.
        prefs.edit().putString(key, today).apply()
        return true
    }

    /** Date 按 pattern 格式化（默认 "yyyy-MM-dd"），为空返回空串 */
    fun formatDate(date: Date?, pattern: String = "yyyy-MM-dd"): String =
        date?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(it) } ?: ""

    /** 按 pattern 解析（默认 "yyyy-MM-dd"），为空或格式不符返回 null */
    fun parseDate(str: String?, pattern: String = "yyyy-MM-dd"): Date? {
        if (str.isNullOrEmpty()) return null
        return try {
            // An invalid pattern throws IllegalArgumentException, which this catch does not cover.
            SimpleDateFormat(pattern, Locale.getDefault()).parse(str)
        } catch (e: ParseException) {
            null
        }
    }

    /** 按 pattern 解析为毫秒，解析不了为 0 */
    fun parseDateToMillis(str: String?, pattern: String = "yyyy-MM-dd"): Long = parseDate(str, pattern)?.time ?: 0L

    /** 日期选择范围：从 years 年前的今天到今天（默认 5 年，与账单的选择一致） */
    fun getDateRange(years: Int = 5): android.util.Pair<Calendar, Calendar> {
        // Both ends keep the current time of day; they are not set to midnight.
        val end = Calendar.getInstance()
        val start = Calendar.getInstance().apply { add(Calendar.YEAR, -years) }
        return android.util.Pair(start, end)
    }

    /** 一段日期，两端均为 "yyyy-MM-dd" */
    data class DayRange(val start: String, val end: String)

    /** 默认查询区间：一个月前的今天到今天；startRange 与 endRange 给出同一区间，调用方各取一端 */
    fun startRange(): DayRange =
        DayRange(formatDate(Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time), formatDate(Date()))

    /**
     * Gives the same range as startRange, so either call yields both ends.
     */
    fun endRange(): DayRange = startRange()
}
