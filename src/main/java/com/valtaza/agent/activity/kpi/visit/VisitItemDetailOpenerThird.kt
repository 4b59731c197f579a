/*
 * A handler that forwards a selected visit item to the view model's showBigPicDialog, together
 * with the activity's supportFragmentManager.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem
import app.evvonor.AssetViewModel

/**
 * 把所选拜访项连同 Activity 的 supportFragmentManager 交给 ViewModel 展示
 */
class VisitItemDetailOpenerThird(
    private val viewModel: AssetViewModel,
    private val activity: TakePhotoAssetActivity,
) : Function1<VisitItem, Unit> {
    override fun invoke(item: VisitItem) {
        showVisitDetail(item)
    }

    private fun showVisitDetail(item: VisitItem) {
        // The fragment manager is read from the activity on every call.
        viewModel.showBigPicDialog(
            activity.supportFragmentManager,
            item,
        )
    }
}
