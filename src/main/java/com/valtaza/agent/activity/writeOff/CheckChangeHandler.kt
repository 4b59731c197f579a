/*
 * A Boolean callback that passes the new checked value to the view model inside a
 * VerifyEvent.SelectAllCheckEvent.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.returnflow.VerifyEvent

class CheckChangeHandler(private val model: ScantConfirmWriteOffViewModel) : (Boolean) -> Unit {
    override fun invoke(select: Boolean) = model.dispatch(VerifyEvent.SelectAllCheckEvent(select))
}
