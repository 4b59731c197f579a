/*
 * Decides how the modal sheet opens. When the soft keyboard is visible or flag is true, it
 * animates straight to Expanded. Otherwise it calls show(), leaving the target state to the sheet.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtaza.agent.activity.writeOff

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.KeyboardUtils

class ExpandSheetEffect(
    private val activity: ConfirmOrderActivity,
    private val state: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) {
    suspend fun expand() {
        if (KeyboardUtils.isSoftInputVisible(activity)) {
            state.animateTo(ModalBottomSheetValue.Expanded)
        } else if (flag.value) {
            state.animateTo(ModalBottomSheetValue.Expanded)
        } else {
            state.show()
        }
    }
}
