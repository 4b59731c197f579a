/*
 * No-argument callback that sends the Save event to the activity's view model each time it runs.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class DismissAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Save)
    }
}
