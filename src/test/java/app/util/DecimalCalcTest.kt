package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DecimalCalcTest {

    /** Amounts subtract in decimal, not binary: 0.3 - 0.1 is exactly 0.2. */
    @Test
    fun subtractsInDecimal() {
        assertEquals(0.2, DecimalCalc.subtractDoubles(0.3, 0.1), 0.0)
        assertEquals("1.00", DecimalCalc.subtractToString("1.50", "0.5"))
    }

    /** A missing amount counts as 0, and the int result drops the fraction toward zero. */
    @Test
    fun nullCountsAsZeroAndFractionIsDropped() {
        assertEquals(-2, DecimalCalc.subtractFloatsToInt(null, 2.5))
        assertEquals(4, DecimalCalc.subtractFloatsToInt(5.9, 1.0))
        assertEquals("5.9", DecimalCalc.subtractFloatsToString(5.9, null))
    }
}
