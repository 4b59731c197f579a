/*
 * Adapts the view model's toggleSelection call into a no-argument callback.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.LostVisitViewModel

internal class CloseAction(
    private val viewModel: LostVisitViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleSelection()
    }
}
