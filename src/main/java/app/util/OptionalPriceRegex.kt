/*
 * Accepts empty text, or an integer part of 0 or up to seven digits with no leading zero, plus up
 * to two decimals; "0.5" matches, "05" does not.
 */
package app.util

import kotlin.text.Regex

object OptionalPriceRegex : () -> Regex {
    override fun invoke(): Regex = Regex("^$|^(0|[1-9]\\d{0,6})(\\.\\d{0,2})?$")
}
