/*
 * No-argument callback that sends the Cancel event to the activity's view model; the header's
 * confirm button calls it.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class ResetSelectionAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Cancel)
    }
}
