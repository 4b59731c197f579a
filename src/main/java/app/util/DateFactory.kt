/*
 * Builds a Calendar for a year, a one-based month and a day; the time of day stays at the current
 * time.
 */
package app.util

import java.util.Calendar

class DateFactory {
    companion object Factory {
        fun createDate(year: Int, month: Int, day: Int): Calendar {
            val startCal = Calendar.getInstance()
            startCal[Calendar.YEAR] = year
            // Calendar.MONTH is zero-based, so month 3 is stored as 2.
            startCal[Calendar.MONTH] = month - 1
            startCal[Calendar.DAY_OF_MONTH] = day
            return startCal
        }
    }
}
