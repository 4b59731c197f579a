package inputfilter

import android.text.InputFilter
import android.text.Spanned
import java.math.BigDecimal

/**
 * Input filter for a price field: an edit is refused when the resulting text is a number above
 * max; text that is empty or not yet a number (e.g. "1.") is let through so typing can go on.
 * The lower bound is checked by the caller on submit, since typing "5" on the way to "50" is
 * below a minimum of 10.
 */
class MinMaxInputFilter(min: String, max: String) : InputFilter {
    private val min: BigDecimal = BigDecimal(min)
    private val max: BigDecimal = BigDecimal(max)

    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val value = result.toBigDecimalOrNull() ?: return null
        return if (value > max) "" else null
    }
}
