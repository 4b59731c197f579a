/*
 * Turns a plain click callback into a coroutine launch, because opening the sheet suspends and a
 * zero-argument callback cannot.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExpandSheetAction(
    private val scope: CoroutineScope,
    private val activity: ConfirmOrderActivity,
    private val state: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Each invocation starts a new coroutine in the supplied scope; it is not cancelled by
        // later clicks.
        scope.launch {
            ExpandSheetEffect(activity, state, flag).expand()
        }
    }
}
