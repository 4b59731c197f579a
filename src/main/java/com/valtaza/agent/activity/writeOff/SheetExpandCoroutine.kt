/*
 * Suspending body that opens the modal bottom sheet and chooses how from the soft keyboard and a
 * boolean flag. If the keyboard is visible or the flag is true, it animates straight to Expanded;
 * otherwise it calls show().
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtaza.agent.activity.writeOff

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.coroutines.CoroutineScope

@Suppress("DEPRECATION")
class SheetExpandCoroutine(
    private val activity: ConfirmOrderSalespersonActivity,
    private val state: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val keyboardVisible = KeyboardUtils.isSoftInputVisible(activity)
        if (keyboardVisible) {
            state.animateTo(ModalBottomSheetValue.Expanded)
        } else if (flag.value) {
            state.animateTo(ModalBottomSheetValue.Expanded)
        } else {
            // show() lets the sheet state pick its open position, which in Material's
            // ModalBottomSheetState can be half-expanded rather than fully expanded.
            state.show()
        }
    }
}
