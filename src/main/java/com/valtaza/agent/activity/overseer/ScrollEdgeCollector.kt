/*
 * Tracks whether a scroll position has reached the bottom and writes the shared flag only when its
 * value actually changes.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class ScrollEdgeCollector(
    private val scrollState: ScrollState,
    private val atBottom: MutableState<Boolean>
) : FlowCollector<Int> {
    // Treats a position within 1% of the end as the bottom.
    override suspend fun emit(value: Int) {
        // With a maxValue of 1000 the threshold is 990.0. When maxValue is 0, every position
        // counts as the bottom.
        if (value >= scrollState.maxValue * 0.99) {
            if (!atBottom.value) {
                atBottom.value = true
            }
        } else if (atBottom.value) {
            atBottom.value = false
        }
    }
}
