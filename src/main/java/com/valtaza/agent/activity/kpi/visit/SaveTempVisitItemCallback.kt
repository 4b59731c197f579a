/*
 * Saves an edited VisitItem by passing it with its SituationsConfig to the view model's
 * updateVisitItem; the body is the same as SaveTempVisitItem2Callback's.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class SaveTempVisitItemCallback(
    private val viewModel: StoreVisitViewModel,
    private val configItem: SituationsConfig,
) : (VisitItem) -> Unit {
    override fun invoke(item: VisitItem) {
        viewModel.updateVisitItem(configItem, item)
    }
}
