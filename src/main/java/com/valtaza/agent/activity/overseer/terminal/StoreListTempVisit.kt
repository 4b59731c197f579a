/*
 * Callback bound to one SituationsConfig. Each VisitItem it receives goes to viewModel.updateItem
 * paired with that fixed config, through the private onTempVisitItem.
 */
package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.api.datamodule.VisitItem
import app.overseer.StoreSituationViewModel
import app.visit.SituationsConfig

/**
 * Updates the item with the temporary visit item.
 * */
class StoreListTempVisit(
    private val viewModel: StoreSituationViewModel,
    private val item: SituationsConfig
) : (VisitItem) -> Unit {
    override fun invoke(tempItem: VisitItem) {
        onTempVisitItem(tempItem)
    }

    private fun onTempVisitItem(tempItem: VisitItem) {
        viewModel.updateItem(item, tempItem)
    }
}
