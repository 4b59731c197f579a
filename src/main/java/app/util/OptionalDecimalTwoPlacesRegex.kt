/*
 * Accepts empty text, or any number of digits with at most two decimals; "5." matches but ".5"
 * does not.
 */
package app.util

import kotlin.text.Regex

object OptionalDecimalTwoPlacesRegex : () -> Regex {
    override fun invoke(): Regex = Regex("^$|^\\d+(\\.\\d{0,2})?$")
}
