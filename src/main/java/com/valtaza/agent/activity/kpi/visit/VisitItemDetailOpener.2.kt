package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetsViewModel
import com.valtaza.agent.api.datamodule.VisitItem

class VisitItemDetailOpener(
    private val viewModel: AssetsViewModel,
    private val activity: TakePhotoAssetDealerActivity
) : (VisitItem) -> Unit {
    override fun invoke(item: VisitItem) {
        // The dialog is hosted by this activity's fragment manager, and the tapped item is passed
        // on unchanged.
        viewModel.showBigPicDialog(activity.supportFragmentManager, item)
    }

}
