package timechoice.wheel

import app.util.DateFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class WheelTimeRowRulesTest {
    private val max = DateFactory.createDate(2024, 5, 15)

    /** A past year offers all twelve months; the year of the latest date stops at its month. */
    @Test
    fun monthsStopAtTheLatestMonth() {
        assertEquals((1..12).toList(), buildMonthModels(2023, max).map { it.value })
        assertEquals((1..5).toList(), buildMonthModels(2024, max).map { it.value })
    }

    /** Days run to the month's end, except in the latest month, which stops at its day. */
    @Test
    fun daysStopAtTheLatestDay() {
        assertEquals(29, buildDayModels(2024, 2, max).size)
        assertEquals((1..15).toList(), buildDayModels(2024, 5, max).map { it.value })
    }

    /** Each row keeps its place in the wheel and shows the number with its unit. */
    @Test
    fun rowsCarryTheirIndexAndText() {
        val rows = buildTimeModels(3, 5, "日")
        assertEquals(listOf(0, 1, 2), rows.map { it.index })
        assertEquals("3日", rows.first().des)
    }
}
