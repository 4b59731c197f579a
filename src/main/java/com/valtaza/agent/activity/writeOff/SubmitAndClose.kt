/*
 * Sends DealerEvent.Cancel to the view model, then always finishes the activity, whatever the
 * handling did.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.DealerEvent

class SubmitAndClose(private val activity: ConfirmOrderActivity) : () -> Unit {
    override fun invoke() {
        ConfirmOrderActivity.viewModelOf(activity).handleAction(DealerEvent.Cancel)
        activity.finish()
    }
}
