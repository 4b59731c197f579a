/*
 * Makes the same showItemDialog call as VisitItemDialogHandler, with the activity's fragment
 * manager and the given item, and can be called directly or as a (VisitItem) -> Unit callback.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemEditDialogHandler(private val viewModel: StoreInfoTakePictureViewModel,

                                 private val activity: StoreInfoTakePictureActivity) : (VisitItem) -> Unit {
    fun showVisitItemEditDialog(x: VisitItem) {
        viewModel.showItemDialog(activity.supportFragmentManager, x) }

    override fun invoke(item: VisitItem) { showVisitItemEditDialog(item) }
}
