/*
 * Asks the view model's showBigPicDialog to display a VisitItem, passing the activity's fragment
 * manager as read at call time.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem

import app.visit.StoreVisitViewModel

class ShowVisitItemCallback(
    private val viewModel: StoreVisitViewModel,
    private val activity: StoreInfoTakePictureCpActivity,
) : (VisitItem) -> Unit {
    override fun invoke(visitItem: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, visitItem)
    }
}
