/*
 * Shows the view model's item dialog for a given VisitItem, using the activity's fragment manager,
 * and can be called directly or as a (VisitItem) -> Unit callback.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemDialogHandler(private val viewModel: StoreInfoTakePictureViewModel,

                             private val activity: StoreInfoTakePictureActivity) : (VisitItem) -> Unit {
    fun showVisitItemDialog(x: VisitItem) {
        viewModel.showItemDialog(activity.supportFragmentManager, x) }

    override fun invoke(item: VisitItem) { showVisitItemDialog(item) }
}
