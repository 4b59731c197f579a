/*
 * No-argument callback that opens the bottom sheet without blocking its caller, by starting a
 * coroutine that runs SheetExpandCoroutine with the same activity, sheet state and flag.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSheetExpandAction(
    private val scope: CoroutineScope,
    private val activity: ConfirmOrderSalespersonActivity,
    private val state: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // SheetExpandCoroutine implements the suspend CoroutineScope-to-Unit function type, so
        // launch can take it as its block and call it with the new coroutine's scope.
        scope.launch(block = SheetExpandCoroutine(activity, state, flag))
    }
}
