/*
 * Adapts MileMexVisitViewModel to a function with no arguments, and each call runs resetLoading on
 * that view model.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

internal class ReloadLambda(
    private val viewModel: MileMexVisitViewModel,
) : Function0<Unit> {

    override fun invoke() {
        viewModel.resetLoading()
    }
}
