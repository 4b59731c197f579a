/*
 * Forwards DealerEvent.Save to the view model found through viewModelOf; the activity stays open.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.DealerEvent

class SubmitSecondAction(private val activity: ConfirmOrderActivity) : () -> Unit {
    override fun invoke() = ConfirmOrderActivity.viewModelOf(activity).handleAction(DealerEvent.Save)
}
