/*
 * Handles a confirmed dealer choice by closing the bottom sheet through the activity's scoped
 * helper, then sending a SelectDealer event to the activity's view model.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.material.ModalBottomSheetState
import app.returnflow.ProductEvent
import com.valtaza.agent.api.data.Dealer
import kotlinx.coroutines.CoroutineScope

class DealerConfirmHandler(
    private val activity: ConfirmOrderSalespersonActivity,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) : (Dealer) -> Unit {
    override fun invoke(value: Dealer) {
        onDealerConfirmed(value)
    }

    fun onDealerConfirmed(dealer: Dealer) {
        ConfirmOrderSalespersonActivity.hideBottomSheetScoped(scope, state)
        // The sheet hide is only started before the event is dispatched, so the event does not
        // wait for the sheet to finish closing.
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.SelectDealer(dealer))
    }
}
