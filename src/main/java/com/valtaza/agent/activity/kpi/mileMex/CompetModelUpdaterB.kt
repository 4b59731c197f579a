/*
 * Callback that hands each CompetModel it receives directly to the view model's updateCompetitor.
 */
package com.valtaza.agent.activity.kpi.mileMex

import com.valtaza.agent.api.datamodule.CompetModel
import app.visit2.VisitStockViewModel

class CompetModelUpdaterB(
    private val visit: VisitStockViewModel
) : (CompetModel) -> Unit {
    override fun invoke(value: CompetModel) {
        visit.updateCompetitor(value)
    }
}
