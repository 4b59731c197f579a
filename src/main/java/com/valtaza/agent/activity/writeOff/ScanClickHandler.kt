/*
 * A click callback that dispatches VerifyEvent.ConfirmEvent to the view model each time it is
 * invoked, with no payload.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.returnflow.VerifyEvent

class ScanClickHandler(private val model: ScantConfirmWriteOffViewModel) : () -> Unit {
    override fun invoke() {
        model.dispatch(VerifyEvent.ConfirmEvent)
    }
}
