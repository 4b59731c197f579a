/*
 * Adapts the view model's clearSelection call into a no-argument function value for callers.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel

class DismissStoreAction(
    private val viewModel: StoreSituationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.clearSelection()
    }
}
