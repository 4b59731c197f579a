/*
 * No-argument callback that only asks the view model to run searchFromState each time it is
 * invoked.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

internal class LoadMoreMembers(private val viewModel: TeamOptionViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.searchFromState()
    }
}
