/*
 * Zero-argument callback that, when invoked, calls mergeCompetitors on the supplied
 * VisitStockViewModel.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

class ClearCompetSelectionAction(
    private val visit: VisitStockViewModel
) : () -> Unit {
    override fun invoke() {
        visit.mergeCompetitors()
    }
}
