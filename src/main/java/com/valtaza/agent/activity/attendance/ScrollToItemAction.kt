/*
 * Jumps the list to an index without animation after a 50 ms pause.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.delay

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ScrollToItemAction(
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke() {
        // If the coroutine is cancelled during this pause, the scroll never happens.
        delay(50.toDuration(DurationUnit.MILLISECONDS))
        listState.scrollToItem(index)
    }
}
