/*
 * Dispatches Back to the view model, then finishes the activity with no condition, unlike
 * ConfirmAndFinishAction.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class RefreshAndFinishAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Back)
        activity.finish()
    }
}
