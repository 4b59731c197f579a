/*
 * Passes an edited VisitItem with its SituationsConfig to the view model's updateVisitItem, the
 * same call the two temp-save callbacks make.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem

import app.visit.StoreVisitViewModel
import app.visit.SituationsConfig

class SaveVisitItemCallback(
    private val viewModel: StoreVisitViewModel,
    private val configItem: SituationsConfig,
) : (VisitItem) -> Unit {
    override fun invoke(item: VisitItem) {
        viewModel.updateVisitItem(configItem, item)
    }
}
