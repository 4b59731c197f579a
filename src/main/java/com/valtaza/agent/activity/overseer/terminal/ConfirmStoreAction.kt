/*
 * Wraps the view model's onResume call as a no-argument callback for UI handlers.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.StoreSituationViewModel

class ConfirmStoreAction(
    private val viewModel: StoreSituationViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onResume()
    }
}
