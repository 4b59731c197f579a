/*
 * Dispatches FloatIconState.IdleState, a state object rather than a ProductEvent, to the
 * activity's view model.
 */
package com.valtaza.agent.activity.writeOff

import app.state.FloatIconState

class ShowDetailAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    override fun invoke() {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(FloatIconState.IdleState)
    }
}
