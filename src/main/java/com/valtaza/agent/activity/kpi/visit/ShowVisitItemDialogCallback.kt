/*
 * Passes a VisitItem and the activity's current fragment manager to showBigPicDialog; it behaves
 * the same as ShowVisitItemCallback.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem

import app.visit.StoreVisitViewModel

class ShowVisitItemDialogCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
) : (VisitItem) -> Unit {
    override fun invoke(visitItem: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, visitItem)
    }
}
