package com.valtaza.agent.activity.kpi.visit

import app.visit.SitpSku
import app.visit.VisitViewModel2

class NoteTextCallback(
    private val viewModel: VisitViewModel2,
    private val item: SitpSku,
) : (String) -> Unit {
    /**
     * Entered text goes to showSecondInput along with the bound item's sku.
     */
    override fun invoke(value: String) {
        viewModel.showSecondInput(item.getSku(), value)
    }
}
