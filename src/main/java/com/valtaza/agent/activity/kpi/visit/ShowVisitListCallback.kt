/*
 * Sends a VisitItem with the activity's current fragment manager to the view model's
 * showBigPicDialog, like the other show callbacks.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem

import app.visit.StoreVisitViewModel

class ShowVisitListCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
) : (VisitItem) -> Unit {
    override fun invoke(visitItem: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, visitItem)
    }
}
