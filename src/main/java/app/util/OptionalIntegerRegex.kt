/*
 * Accepts empty text or up to nine digits, and allows leading zeros, so "007" matches.
 */
package app.util

import kotlin.text.Regex

object OptionalIntegerRegex : () -> Regex {
    override fun invoke(): Regex = Regex("^$|^\\d{0,9}$")
}
