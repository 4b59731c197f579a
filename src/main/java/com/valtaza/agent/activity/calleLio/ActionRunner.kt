/*
 * Wraps the view model as a no-argument function that calls onResume.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

class ActionRunner(private val viewModel: TeamOptionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onResume()
    }
}
