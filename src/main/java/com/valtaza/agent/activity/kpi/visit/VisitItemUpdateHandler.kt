/*
 * Sends the given VisitItem with the config to the view model's showDelDialog, making the same
 * call as the retake and select handlers.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemUpdateHandler(private val viewModel: StoreInfoTakePictureViewModel,

                             private val config: SituationsConfig) : (VisitItem) -> Unit {
    fun updateVisitItem(tempItem: VisitItem) { viewModel.showDelDialog(config, tempItem) }

    override fun invoke(item: VisitItem) { updateVisitItem(item) }
}
