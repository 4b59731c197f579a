/*
 * A no-argument callback that dispatches FloatIconState.IdleState to the view model each time it
 * is invoked.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

import app.state.FloatIconState

class ActionHandler(private val model: ScantConfirmWriteOffViewModel) : () -> Unit {
    override fun invoke() = model.dispatch(FloatIconState.IdleState)
}
