/*
 * A callback with no arguments; each invocation calls mergeCompetitors on the visit stock view
 * model.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

internal class InventoryResetLambda(
    private val viewModel: VisitStockViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.mergeCompetitors()
    }
}
