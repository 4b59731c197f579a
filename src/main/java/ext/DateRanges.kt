/*
 * Builds the preset ranges of a time picker from the current date: whole weeks from Monday to
 * Sunday, single start or end days of this or last week and month, and quarter bounds. Each helper
 * moves a Calendar to the wanted day, and dayOf or rangeOf formats it into day strings plus a
 * short label.
 */
package ext

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A date range for the time picker: [startDate] and [endDate] as "yyyy-MM-dd", [dateStr] as the
 * label shown for it ("MM.dd" for one end of a range, "MM.dd-MM.dd" for a whole range).
 */
data class DateRangeBean(
    val startDate: String,
    val endDate: String,
    val dateStr: String,
)

/**
 * A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
 */
private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

private fun labelFormat() = SimpleDateFormat("MM.dd", Locale.getDefault())

/**
 * Label joins both ends, e.g. "07.01-07.07".
 */
private fun rangeOf(start: Calendar, end: Calendar): DateRangeBean = DateRangeBean(
    dayFormat().format(start.time),
    dayFormat().format(end.time),
    "${labelFormat().format(start.time)}-${labelFormat().format(end.time)}"
)

/**
 * A single day is both start and end, and its label has no dash.
 */
private fun dayOf(cal: Calendar): DateRangeBean {
    val day = dayFormat().format(cal.time)
    return DateRangeBean(day, day, labelFormat().format(cal.time))
}

/** Weeks start on Monday. */
private fun mondayOf(date: Date): Calendar = Calendar.getInstance().apply {
    time = date
    // Set before picking the weekday, so a Sunday resolves back six days to its own week's Monday
    // rather than forward.
    firstDayOfWeek = Calendar.MONDAY
    set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
}

/** The Monday-to-Sunday week holding [date]. */
fun getWeekOfDate(date: Date): DateRangeBean {
    val start = mondayOf(date)
    // Cloned so start keeps its Monday; Monday plus 6 days is that week's Sunday.
    val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 6) }
    return rangeOf(start, end)
}

/**
 * This Monday minus 7 days is last week's Monday.
 */
fun getLastWeekStart(): DateRangeBean = dayOf(mondayOf(Date()).apply { add(Calendar.DAY_OF_MONTH, -7) })

/**
 * This Monday minus one day is last Sunday.
 */
fun getLastWeekEnd(): DateRangeBean = dayOf(mondayOf(Date()).apply { add(Calendar.DAY_OF_MONTH, -1) })

fun getThisWeekStart(): DateRangeBean = dayOf(mondayOf(Date()))

fun getThisWeekEnd(): DateRangeBean = dayOf(mondayOf(Date()).apply { add(Calendar.DAY_OF_MONTH, 6) })

private fun monthStart(monthsBack: Int): Calendar = Calendar.getInstance().apply {
    set(Calendar.DAY_OF_MONTH, 1)
    // The day is already 1, so moving months never overflows a short month.
    add(Calendar.MONTH, -monthsBack)
}

/**
 * Last day of that month after the move, e.g. 28 or 29 for February.
 */
private fun monthEnd(monthsBack: Int): Calendar = monthStart(monthsBack).apply {
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
}

fun getThisMonthStart(): DateRangeBean = dayOf(monthStart(0))

fun getThisMonthEnd(): DateRangeBean = dayOf(monthEnd(0))

fun getLastMonthStart(): DateRangeBean = dayOf(monthStart(1))

fun getLastMonthEnd(): DateRangeBean = dayOf(monthEnd(1))

/** The first day of the quarter [quartersBack] quarters before the current one. */
private fun quarterStart(quartersBack: Int): Calendar = Calendar.getInstance().apply {
    set(Calendar.DAY_OF_MONTH, 1)
    set(Calendar.MONTH, get(Calendar.MONTH) / 3 * 3)
    // From the first quarter, one quarter back moves to October of the previous year.
    add(Calendar.MONTH, -3 * quartersBack)
}

/**
 * Start month plus 2 is the quarter's last month, e.g. July 1 becomes September 30.
 */
private fun quarterEnd(quartersBack: Int): Calendar = quarterStart(quartersBack).apply {
    add(Calendar.MONTH, 2)
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
}

fun getThisQuarterStart(): DateRangeBean = dayOf(quarterStart(0))

fun getThisQuarterEnd(): DateRangeBean = dayOf(quarterEnd(0))

fun getLastQuarter(): DateRangeBean = rangeOf(quarterStart(1), quarterEnd(1))
