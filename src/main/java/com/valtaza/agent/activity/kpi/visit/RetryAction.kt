/*
 * Adapts the view model's onResume call into a no-argument retry callback.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.LostVisitViewModel

internal class RetryAction(
    private val viewModel: LostVisitViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onResume()
    }
}
