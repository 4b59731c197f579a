/*
 * Callback that clears scan state by dispatching the clear action, not the reset action, on each
 * call.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryViewModel
import app.returnflow.VerifyAction

internal class ResetScanAction(private val viewModel: ScantDeliveryViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(VerifyAction.ClearAction)
    }
}
