/*
 * Opens a modal bottom sheet when used as a () -> Unit callback.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : () -> Unit {
    /**
     * 使用协程启动状态对象的 show() 方法来显示 ModalBottomSheet。
     */
    override fun invoke() {
        // show() suspends while the sheet animates, so it is launched in the given scope and
        // invoke returns right away.
        scope.launch {
            state.show()
        }
    }
}
