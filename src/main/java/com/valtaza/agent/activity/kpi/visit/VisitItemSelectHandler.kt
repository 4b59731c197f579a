/*
 * Calls the view model's showDelDialog with the config and the selected VisitItem, and invoking
 * the handler as a (VisitItem) -> Unit callback does the same.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemSelectHandler(private val viewModel: StoreInfoTakePictureViewModel,

                             private val config: SituationsConfig) : (VisitItem) -> Unit {
    fun onVisitItemSelected(tempItem: VisitItem) {
        viewModel.showDelDialog(config, tempItem) }

    override fun invoke(item: VisitItem) {
        onVisitItemSelected(item) }
}
