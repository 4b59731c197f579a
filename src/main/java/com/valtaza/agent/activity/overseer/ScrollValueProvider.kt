/*
 * Reads the current scroll offset so snapshotFlow can observe it as state.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.ScrollState

class ScrollValueProvider(private val scrollState: ScrollState) {
    operator fun invoke(): Int = scrollState.value
}
