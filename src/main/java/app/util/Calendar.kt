/*
 * Adds Calendar extensions that read the year, a 1-based month, the day and the month's real day
 * range, plus a yyyy-MM-dd formatter, with top-level twins for plain calls.
 */
package app.util

import java.util.Calendar

fun Calendar.getYear(): Int {
    return get(Calendar.YEAR)
}

fun Calendar.getMonthOfYear(): Int {
    // Calendar.MONTH counts from 0, so March is stored as 2 and returned as 3.
    return get(Calendar.MONTH) + 1
}

fun Calendar.getDayOfMonth(): Int {
    return get(Calendar.DAY_OF_MONTH)
}

/**
 * Gives the actual maximum, not the general one: February 2024 gives 29 and February 2023 gives
 * 28.
 */
fun Calendar.getMaxDayOfMonth(): Int {
    return getActualMaximum(Calendar.DAY_OF_MONTH)
}

fun Calendar.getMinDayOfMonth(): Int {
    return getActualMinimum(Calendar.DAY_OF_MONTH)
}


/**
 * Pads month and day to two digits but not the year, so 5 March 2024 becomes 2024-03-05.
 */
fun Calendar.formatDate(): String {
    val sb = StringBuilder()
    sb.append(getYear())
        .append("-")
    getMonthOfYear().let {
        if (it < 10) {
            sb.append("0")
        }
        sb.append(it)
    }
    sb.append("-")
    getDayOfMonth().let {
        if (it < 10) {
            sb.append("0")
        }
        sb.append(it)
    }

    return sb.toString()
}

/** The plain forms: `getYear(calendar)`. */
@JvmName("yearOf")
fun getYear(calendar: Calendar): Int = calendar.getYear()
@JvmName("monthOfYearOf")
fun getMonthOfYear(calendar: Calendar): Int = calendar.getMonthOfYear()
@JvmName("dayOfMonthOf")
fun getDayOfMonth(calendar: Calendar): Int = calendar.getDayOfMonth()
@JvmName("maxDayOfMonthOf")
fun getMaxDayOfMonth(calendar: Calendar): Int = calendar.getMaxDayOfMonth()
@JvmName("minDayOfMonthOf")
fun getMinDayOfMonth(calendar: Calendar): Int = calendar.getMinDayOfMonth()
