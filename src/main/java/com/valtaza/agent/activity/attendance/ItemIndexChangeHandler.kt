/*
 * Scrolls the list to a given index in a new coroutine, but only while the record list has
 * entries.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.valtaza.agent.modules.ClockInTimeRecord

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ItemIndexChangeHandler(
    private val scope: CoroutineScope,
    private val recordList: State<List<Pair<String, List<ClockInTimeRecord>>>>,
    private val listState: LazyListState
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // An empty list skips the scroll entirely; a non-empty list does not bound-check the index
        // against its size.
        if (recordList.value
                .isNotEmpty()
        ) scope.launch { ScrollToItemAction(listState, index)() }
    }
}
