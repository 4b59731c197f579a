/*
 * Builds the lazy list content, emitting one item per section of the current record list.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import app.attendance.MyAttendanceViewModel

import com.valtaza.agent.modules.ClockInTimeRecord

class RecordListBuilder(
    private val state: State<List<Pair<String, List<ClockInTimeRecord>>>>,
    private val viewModel: MyAttendanceViewModel
) : (LazyListScope) -> Unit {
    /**
     * The list is read once, so count, contentType and itemContent share one snapshot; a null key
     * makes items identified by position, and NullKeyFunction gives every item a null contentType.
     */
    override operator fun invoke(listScope: LazyListScope) = state.value.let {
        listScope.items(
            count = it.size,
            key = null,
            contentType = IndexedItemSelector(NullKeyFunction, it),
            itemContent = { index -> SectionItemContent(it, viewModel)(this, index) }
        )
    }
}
