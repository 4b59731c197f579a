/*
 * Builds a regex of ASCII digits only, any count, so empty text also matches.
 */
package app.util

import kotlin.text.Regex

object DigitsOnlyRegex : () -> Regex {
    override fun invoke(): Regex = Regex("^[0-9]*$")
}
