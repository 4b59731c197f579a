/*
 * A click callback that dispatches VerifyEvent.BackEvent to the view model each time it is
 * invoked, with no payload.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.returnflow.VerifyEvent

class CancelClickHandler(private val model: ScantConfirmWriteOffViewModel) : () -> Unit {
    override fun invoke() {
        model.dispatch(VerifyEvent.BackEvent)
    }
}
