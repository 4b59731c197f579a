/*
 * Callback object that dispatches a verification reset and then always runs onConfirm; unlike
 * AllOrdersDoneCheck, it checks no order results.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryViewModel
import app.returnflow.VerifyAction

internal class ConfirmAndContinueAction(
    private val viewModel: ScantDeliveryViewModel,
    private val onConfirm: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(VerifyAction.ResetAction)
        onConfirm()
    }
}
