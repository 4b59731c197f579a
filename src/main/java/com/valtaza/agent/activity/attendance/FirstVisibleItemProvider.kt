/*
 * Reads the list state's first visible item index fresh on each call, rather than once when the
 * provider is built.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.lazy.LazyListState

internal class FirstVisibleItemProvider(
    private val state: LazyListState,
) : () -> Int {
    override operator fun invoke(): Int = state.firstVisibleItemIndex
}
