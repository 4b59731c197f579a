/*
 * Returns the scroll state's current offset and maximum as a pair on each call, in the (value,
 * max) shape ScrollEndCollector expects.
 */
package app.callelio.ui

import androidx.compose.foundation.ScrollState

class ScrollProgressProvider(private val state: ScrollState) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> = state.value to state.maxValue
}
