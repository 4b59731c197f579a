/*
 * Confirm callback: it dispatches ResetAction first, then reads selectedOrders and calls onDone
 * only if some order has orderSuccess of 1 or 0. The reset is sent even when onDone is skipped.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryDownViewModel
import app.returnflow.VerifyAction

internal class ScantDeliveryDownOnConfirm(
    private val model: ScantDeliveryDownViewModel,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        model.dispatch(VerifyAction.ResetAction)
        val list = model.getViewState().selectedOrders
        // Continue once any order has a result, whether success ("1") or failure ("0")
        var anyHandled = false
        for (info in list) {
            val orderSuccess = info.orderSuccess
            val successFlag = orderSuccess == 1
            val failFlag = orderSuccess == 0
            if (successFlag || failFlag) {
                anyHandled = true
                break
            }
        }
        // An empty list, or one where every orderSuccess is some other value, leaves anyHandled
        // false, so onDone is not called.
        if (anyHandled) {
            onDone()
        }
    }
}
