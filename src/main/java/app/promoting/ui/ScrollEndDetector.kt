/*
 * Collects (position, max) pairs and calls onEnd every time the position reaches max.
 */
package app.promoting.ui

import kotlinx.coroutines.flow.FlowCollector

internal fun scrollEndDetector(
    onEnd: () -> Unit,
): FlowCollector<Pair<Int, Int>> = object : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (current, max) = value
        // A max of zero means there is nothing to scroll, so it never triggers.
        if (max > 0 && current >= max) {
            onEnd.invoke()
        }
    }
}
