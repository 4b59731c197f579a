/*
 * Calls onEnd for each emitted (value, max) pair in which the scroll has reached a positive
 * maximum.
 */
package app.callelio.ui

import kotlinx.coroutines.flow.FlowCollector

// 滚动到底部判断
class ScrollEndCollector(private val onEnd: () -> Unit) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(pair: Pair<Int, Int>) {
        val (value, max) = pair
        // A max of zero means nothing can scroll, so no end is reported.
        if (max <= 0 || value < max) return
        onEnd()
    }
}
