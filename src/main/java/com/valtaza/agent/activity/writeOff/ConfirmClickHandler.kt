/*
 * A no-argument callback that dispatches VerifyEvent.DismissEvent to the view model each time it
 * is invoked, with no payload.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.returnflow.VerifyEvent

class ConfirmClickHandler(private val model: ScantConfirmWriteOffViewModel) : () -> Unit {
    override fun invoke() = model.dispatch(VerifyEvent.DismissEvent)
}
