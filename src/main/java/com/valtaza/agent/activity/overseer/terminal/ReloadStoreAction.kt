/*
 * Runs the view model's checkItemComplete each time this parameterless callback is invoked.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel

class ReloadStoreAction(
    private val viewModel: StoreSituationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.checkItemComplete()
    }
}
