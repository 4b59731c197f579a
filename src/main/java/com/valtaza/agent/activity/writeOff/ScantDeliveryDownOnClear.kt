/*
 * A no-argument callback that dispatches ClearAction to the view model each time it is invoked,
 * and does nothing else.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryDownViewModel
import app.returnflow.VerifyAction

internal class ScantDeliveryDownOnClear(
    private val model: ScantDeliveryDownViewModel
) : () -> Unit {
    override fun invoke() {
        model.dispatch(VerifyAction.ClearAction)
    }
}
