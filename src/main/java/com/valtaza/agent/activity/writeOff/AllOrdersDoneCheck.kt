/*
 * Callback object that resets verification on the view model, then decides whether to run the
 * completion callback.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryViewModel
import app.returnflow.VerifyAction

internal class  AllOrdersDoneCheck(val viewModel: ScantDeliveryViewModel, private val onDone: () -> Unit): () -> Unit {
    override fun invoke() {
        // The reset is dispatched before the check, so it happens even when onDone is skipped,
        // including when no orders are selected.
        viewModel.dispatch(VerifyAction.ResetAction)
        // Continue once any order has reported a result ("1" or "0")
        if (viewModel.scanState.selectedOrders.any() {order ->
            order.orderSuccess == 1 || order.orderSuccess == 0
        })
            onDone()
    }
}
