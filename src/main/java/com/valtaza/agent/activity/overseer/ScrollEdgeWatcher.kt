/*
 * Suspends while it watches a scroll state and feeds each distinct scroll position to a collector
 * that updates the shared at-bottom flag. It keeps collecting until the calling coroutine is
 * cancelled.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.distinctUntilChanged

class ScrollEdgeWatcher(
    private val scrollState: ScrollState,
    private val atBottom: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        val flow = snapshotFlow(ScrollValueProvider(scrollState)::invoke).distinctUntilChanged()
        flow.collect(ScrollEdgeCollector(scrollState, atBottom))
    }
}
