/*
 * Forwards each remarks string it receives to the view model, wrapped in DealerEvent.Remarks.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.DealerEvent

class RemarksChangedAction(private val activity: ConfirmOrderActivity) : Function1<String, Unit> {
    override fun invoke(remarks: String) {
        ConfirmOrderActivity.viewModelOf(activity)
            .handleAction(DealerEvent.Remarks(remarks))
    }
}
