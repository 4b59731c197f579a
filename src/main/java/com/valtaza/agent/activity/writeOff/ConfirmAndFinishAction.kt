/*
 * Dispatches Back to the activity's view model, then finishes the activity only if hasOrderResult
 * returns true after that dispatch.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class ConfirmAndFinishAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Back)
        if (ConfirmOrderSalespersonActivity.getActivityViewModel(activity).hasOrderResult()) {
            activity.finish()
        }
    }
}
