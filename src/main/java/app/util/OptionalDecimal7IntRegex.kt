/*
 * Accepts empty text, or 1–7 digits with an optional point and up to two decimals, such as
 * "1234567.89" or "12.".
 */
package app.util

import kotlin.text.Regex

object OptionalDecimal7IntRegex : () -> Regex {
    override fun invoke(): Regex = Regex("^$|^\\d{1,7}(\\.\\d{0,2})?$")
}
