/*
 * Renders one lazy-list row that shows the view model's current dealer through the activity's
 * delivery-address composable, with handlers for phone taps and row clicks.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class BottomSheetItemContent(
    private val activity: ConfirmOrderSalespersonActivity,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) {

    @Composable
    fun content(item: LazyItemScope) {
        // The dealer is read from state at each composition, and the click action receives the
        // coroutine scope, sheet state and flag held here.
        activity.DeliveryAddressItemCompose(
            dealer = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getDealer,
            onCallPhoneNumber = ListDealerPickHandler(activity),
            onClick = LaunchSheetExpandAction(scope, activity, sheetState, flag)
        )
    }
}
