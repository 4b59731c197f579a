package com.valtaza.agent.activity.overseer.leader

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valtaza.agent.api.data.ItemSystemMsg
import kotlinx.coroutines.delay

// Moves to the next system message every two seconds, wrapping around at the end.
internal suspend fun cycleSystemMsgIndex(
    index: MutableState<Int>,
    list: State<List<ItemSystemMsg>>
) {
    while (true) {
        delay(2000L)
        // With three messages, the index goes 0, 1, 2, 0, and so on.
        index.value = (index.value + 1) % list.value.size
    }
}
