/*
 * Sends DealerEvent.Back to the activity's view model; unlike the closing actions, it never
 * finishes the activity.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.DealerEvent

class SubmitFirstAction(private val activity: ConfirmOrderActivity) : () -> Unit {
    override fun invoke() {
        val viewModel = ConfirmOrderActivity.viewModelOf(activity)
        viewModel.handleAction(DealerEvent.Back)
    }
}
