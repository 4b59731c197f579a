/*
 * No-argument callback that hides the given modal bottom sheet by passing its coroutine scope and
 * state to the activity's static hiding helper.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class HideSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.hideBottomSheetScoped(scope, state)
    }
}
