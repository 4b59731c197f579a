/*
 * Suspending callback that hides the software keyboard and then shows the modal bottom sheet. When
 * no keyboard controller is supplied, the hide step is skipped and the sheet still opens. It has
 * to run inside a coroutine because show() suspends.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
class HideKeyboardAndShowSheet(
    private val softwareKeyboardController: SoftwareKeyboardController?,
    private val bottomState: ModalBottomSheetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        softwareKeyboardController?.hide()
        bottomState.show()
    }
}
