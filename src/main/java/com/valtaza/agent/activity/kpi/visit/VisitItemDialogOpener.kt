/*
 * Serves as a function of a VisitItem, handing that item and the activity's support fragment
 * manager to the view model's showBigPicDialog.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetsViewModel
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemDialogOpener(
    private val viewModel: AssetsViewModel,
    private val activity: TakePhotoAssetDealerActivity
) : (VisitItem) -> Unit {
    override fun invoke(item: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, item)
    }

}
