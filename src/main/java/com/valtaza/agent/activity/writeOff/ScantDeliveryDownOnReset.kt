/*
 * Dispatches ResetAction to the view model, then always calls onDone, without checking any order
 * results first.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryDownViewModel
import app.returnflow.VerifyAction

internal class ScantDeliveryDownOnReset(
    private val model: ScantDeliveryDownViewModel,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        model.dispatch(VerifyAction.ResetAction)
        onDone()
    }
}
