/*
 * Forwards text entered for one SKU to the view model's showFirstInput, keyed by that SKU.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.SitpSku
import app.visit.StoreVisitViewModel

class CoVisitNoteTextCallback(
    private val viewModel: StoreVisitViewModel,
    private val item: SitpSku,
) : (String) -> Unit {
    override fun invoke(s: String) {
        viewModel.showFirstInput(item.getSku(), s)
    }
}
