/*
 * Forwards text entered for one SKU to the view model's showSecondInput, keyed by that SKU.
 */
package com.valtaza.agent.activity.kpi.visit

import app.visit.SitpSku
import app.visit.StoreVisitViewModel

class NoteTextCallback(
    private val viewModel: StoreVisitViewModel,
    private val item: SitpSku,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.showSecondInput(item.getSku(), value)
    }
}
