/*
 * Builds a regex matching zero to nine ASCII digits; empty text matches.
 */
package app.util

import kotlin.text.Regex

object DigitsUpTo9Regex : () -> Regex {
    override fun invoke(): Regex = Regex("^[0-9]{0,9}$")
}
