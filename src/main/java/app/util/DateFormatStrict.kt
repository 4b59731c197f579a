package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads the 8 digits of [input] as yyyyMMdd (any separators between them are dropped) and writes
 * that date in [format]. A text that is not exactly 8 digits, or not a real calendar day
 * (20240231), comes back unchanged.
 */
fun formatDateStrict(input: String, format: String = "yyyy-MM-dd"): String {
    val digits = input.filter { it.isDigit() }
    if (digits.length != 8) return input
    val parser = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).apply { isLenient = false }
    return try {
        val date = parser.parse(digits) ?: return input
        SimpleDateFormat(format, Locale.getDefault()).format(date)
    } catch (e: ParseException) {
        input
    }
}
