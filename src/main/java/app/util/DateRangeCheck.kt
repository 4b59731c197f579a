/*
 * Decides whether something may still be cancelled. The flag must equal 1; the current time is
 * then checked against the exact end time if one is given, or else against the end date counted
 * through its whole day.
 */
package app.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun isWithinValidity(
    canCancel: Int?,
    endDate: String?,
    currentTimeMillis: Long,
    endTime: String? = null
): Boolean {
    if (canCancel != 1) return false
    // 有结束时间时精确到秒比较，否则按结束日期（含当天）比较
    val hasEndTime = !endTime.isNullOrBlank()
    val validRaw = if (hasEndTime) endTime else endDate
    // A missing, blank, unparseable or only partly parsed limit counts as no limit and yields
    // true; strict parsing rejects values such as 2024-02-30.
    val valid = validRaw ?: return true
    if (valid.isBlank()) return true

    val pos = ParsePosition(0)
    val pattern = if (hasEndTime) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
    val f = SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }
    val parsed = f.parse(valid, pos) ?: return true
    if (pos.index != valid.length) return true

    return if (hasEndTime) {
        currentTimeMillis <= parsed.time
    } else {
        val cal = Calendar.getInstance().apply {
            time = parsed
            // A date-only cutoff is the next local midnight, so endDate 2024-05-10 accepts times
            // before 2024-05-11 00:00; an exact end time is inclusive instead.
            add(Calendar.DATE, 1)
        }
        currentTimeMillis < cal.timeInMillis
    }
}
