/*
 * Callback that hands each CompetModel it receives directly to the view model's removeCompetitor.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.CompetModel
import app.visit2.VisitStockViewModel

class DeleteCompetModel(
    private val visit: VisitStockViewModel
) : (CompetModel) -> Unit {
    override fun invoke(value: CompetModel) {
        visit.removeCompetitor(value)
    }
}
