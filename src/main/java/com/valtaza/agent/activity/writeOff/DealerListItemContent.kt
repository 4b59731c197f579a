package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ui.DeliveryAddressItem

class DealerListItemContent(
    private val activity: ConfirmOrderActivity,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val flag: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.renderItem() {
        // Both actions are rebuilt on every recomposition. They keep only references and read the
        // view model or sheet state when invoked, so recreating them loses nothing.
        DeliveryAddressItem(
            dealer = ConfirmOrderActivity.viewModelOf(activity).uiState.dealerInfo,
            callPhone = SelectDealerAction(activity)::selectDealer,
            showAllDealers = ExpandSheetAction(
                scope = scope,
                activity = activity,
                state = state,
                flag = flag
            )
        )
    }
}
