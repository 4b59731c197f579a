/*
 * Renders the grouped attendance records as a lazy column inside a box, filling the parent and
 * driven by a caller-supplied list state.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import app.attendance.MyAttendanceViewModel

import com.valtaza.agent.modules.ClockInTimeRecord

class IndexBarOverlay(
    private val listState: LazyListState,
    private val recordList: State<List<Pair<String, List<ClockInTimeRecord>>>>,
    private val viewModel: MyAttendanceViewModel
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // matchParentSize exists only on BoxScope, so the caller's scope is entered with
        // with(scope); holders of the same listState can scroll or observe this column.
        LazyColumn(
            with(scope) { Modifier.matchParentSize() }, state = listState,
            content = RecordListBuilder(recordList, viewModel)
        )
    }
}
