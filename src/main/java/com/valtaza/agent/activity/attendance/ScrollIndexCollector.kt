/*
 * Turns values produced by FirstVisibleItemProvider from the list state into a snapshot flow and
 * collects them with PageIndexCollector.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import app.attendance.MyAttendanceViewModel

class ScrollIndexCollector(
    private val listState: LazyListState,
    private val viewModel: MyAttendanceViewModel
) {
    suspend operator fun invoke() {
        // snapshotFlow never completes, so this call suspends until its coroutine is cancelled.
        snapshotFlow(FirstVisibleItemProvider(listState)).collect(PageIndexCollector(viewModel))
    }
}
