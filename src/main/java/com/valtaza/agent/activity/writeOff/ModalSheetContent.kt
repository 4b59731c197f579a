/*
 * Lays out the screen as a modal bottom sheet over scaffold content, feeding both from one view
 * model. The sheet starts hidden, and its state, a coroutine scope and a remembered submitting
 * flag are shared by the sheet and scaffold content, so either side can open or close the sheet
 * and see a submission in progress. Companion helpers read or write that flag and hide the sheet
 * without suspending the caller.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import com.valtaza.agent.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import paging.PagingStateFactory
import app.theme.Dimens

@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
class ModalSheetContent(
    private val activity: ConfirmOrderActivity,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val isShow = ModalBottomSheetValue.Hidden
        val colorList = listOf(colorResource(R.color.dangerColor), colorResource(R.color.warningColor), colorResource(R.color.successColor))
        val density = LocalDensity.current
        // Converts the Dp value to pixels with the current screen density, so the pixel limit
        // handed to the scaffold follows the device; at density 2 each dp becomes 2 px.
        val maxHeightPx = density.run { Dimens.dp339.toPx() }
        val sheetState = androidx.compose.material.rememberModalBottomSheetState(isShow)
        val keyboardController = LocalSoftwareKeyboardController.current
        val coroutineScope = rememberCoroutineScope()
        // Remembered so the flag survives recomposition; the same instance goes to both contents,
        // so a change made by one is seen by the other.
        val isSubmitting = remember { mutableStateOf(false) }

        val viewModel = ConfirmOrderActivity.viewModelOf(activity)
        val viewEffect = OrderSubmitEffect(activity)
        // The view model is the key and the effect object is the block, so the effect restarts
        // only when a different view model instance arrives.
        LaunchedEffect(viewModel, viewEffect)
        // Keyed on the sheet's settled value, so the keyboard effect runs again each time the
        // sheet finishes moving to a new state.
        LaunchedEffect(sheetState.currentValue, HideKeyboardEffect(sheetState, keyboardController))

        val partnerList = PagingStateFactory.collectState(ConfirmOrderActivity.viewModelOf(activity).refreshFlow())
        val statisticsInfo = PagingStateFactory.collectState(ConfirmOrderActivity.viewModelOf(activity).pagingFlow())


        ModalBottomSheetLayout(
            sheetBackgroundColor = Color.Transparent,
            sheetElevation = Dimens.dp16,
            sheetState = sheetState,
            modifier = Modifier.fillMaxSize(),
            sheetContent = ModalContent(
                activity = activity,
                statisticsInfo = statisticsInfo,
                partnerList = partnerList,
                isShow = sheetState,
                coroutineScope = coroutineScope,
                isSubmitting = isSubmitting
            ),
            content = ScaffoldContent(activity = activity, maxHeightPx = maxHeightPx, coroutineScope = coroutineScope, sheetState = sheetState, colorList = colorList, isSubmitting = isSubmitting)
        )
    }

    companion object {
        fun readFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        // Hides the bottom sheet in a coroutine started on the given scope
        fun launchHideBottomSheet(scope: CoroutineScope, state: ModalBottomSheetState) {
            // hide() suspends until the sheet's animation ends; launching it lets callers outside
            // a coroutine trigger it and return at once.
            scope.launch {
                state.hide()
            }
        }

        fun hideBottomSheet(scope: CoroutineScope, state: ModalBottomSheetState) {
            launchHideBottomSheet(scope, state)
        }
    }
}
