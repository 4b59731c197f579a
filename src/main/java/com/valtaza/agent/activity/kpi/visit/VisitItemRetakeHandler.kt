/*
 * Passes the given VisitItem and the config to the view model's showDelDialog, which is the same
 * call that VisitItemSelectHandler and VisitItemUpdateHandler make.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemRetakeHandler(private val viewModel: StoreInfoTakePictureViewModel,

                             private val config: SituationsConfig) : (VisitItem) -> Unit {
    fun retakeVisitItem(tempItem: VisitItem) { viewModel.showDelDialog(config, tempItem) }

    override fun invoke(item: VisitItem) { retakeVisitItem(item) }
}
