/*
 * Hides a modal bottom sheet when used as a click callback.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetClick(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : () -> Unit {
    /**
     * 辅助类，用于隐藏模态底部页面的回调。
     */
    override fun invoke() {
        // hide() suspends while the sheet animates, so it runs in a coroutine launched in the
        // given scope and invoke returns at once.
        scope.launch {
            state.hide()
        }
    }
}
