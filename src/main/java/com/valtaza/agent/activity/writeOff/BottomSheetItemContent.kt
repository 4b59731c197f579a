package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import concurrent.TaskScope

class BottomSheetItemContent(
    private val activity: ConfirmOrderSalespersonActivity,
    private val scope: TaskScope,
    private val sheetState: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) {

    @Composable
    fun LazyItemScope(item: LazyItemScope) {
        // Dealer is reread from state on each recomposition, and both handlers are built anew each
        // time; the third argument is the sheet-expand action.
        activity.DeliveryAddressItem(
            dealer = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getDealer,
            onItemClick = ListDealerPickHandler(activity),
            LaunchSheetExpandAction(scope, activity, sheetState, flag)
        )
    }
}
