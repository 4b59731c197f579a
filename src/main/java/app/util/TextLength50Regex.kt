/*
 * Accepts at most 50 characters on a single line; any newline makes the match fail.
 */
package app.util

import kotlin.text.Regex

object TextLength50Regex : () -> Regex {
    override fun invoke(): Regex = Regex("^.{0,50}$")
}
