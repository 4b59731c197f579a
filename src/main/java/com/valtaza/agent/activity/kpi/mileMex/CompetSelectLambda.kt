/*
 * Adapts a competitor callback to the visit stock view model: each invocation removes the passed
 * CompetModel from it.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel
import com.valtaza.agent.api.datamodule.CompetModel

internal class CompetSelectLambda(
    private val viewModel: VisitStockViewModel,
) : (CompetModel) -> Unit {
    override operator fun invoke(model: CompetModel) {
        viewModel.removeCompetitor(model)
    }
}
