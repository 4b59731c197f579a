/*
 * Dispatches the Refresh event to the activity's view model; the goods dialog uses it as its
 * dismiss handler.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class RefreshAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Refresh)
    }
}
