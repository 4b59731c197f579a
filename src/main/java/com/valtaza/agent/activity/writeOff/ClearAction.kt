/*
 * A function object that, when called, sends FloatIconState.ShownState to the view model's
 * dispatch.
 */
package com.valtaza.agent.activity.writeOff

import app.state.FloatIconState
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class ClearAction(
    private val model: ScantConfirmWriteOffViewModel,
) : () -> Unit {
    override fun invoke() {
        model.dispatch(
            FloatIconState.ShownState
        )
    }
}
