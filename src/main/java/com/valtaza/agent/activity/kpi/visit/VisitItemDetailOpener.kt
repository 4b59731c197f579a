/*
 * Two click handlers that take a visit item and pass it to showBigPicDialog together with the
 * activity's supportFragmentManager. One serves the asset screen's view model and the other the
 * dealer screen's.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.datamodule.VisitItem
import app.evvonor.AssetViewModel
import app.evvonor.AssetsViewModel

/**
 * 把所选拜访项连同 Activity 的 supportFragmentManager 交给 ViewModel 展示
 */
class VisitItemDetailOpener(
    private val viewModel: AssetViewModel,
    private val activity: TakePhotoAssetActivity,
) : Function1<VisitItem, Unit> {
    override fun invoke(item: VisitItem) {
        showVisitDetail(item)
    }

    /**
     * The fragment manager is read from the activity on every call.
     */
    private fun showVisitDetail(item: VisitItem) {
        viewModel.showBigPicDialog(
            activity.supportFragmentManager,
            item,
        )
    }
}

/**
 * The dealer counterpart calls showBigPicDialog directly rather than through a private helper.
 */
class DealerVisitItemDetailOpener(
    private val viewModel: AssetsViewModel,
    private val activity: TakePhotoAssetDealerActivity
) : (VisitItem) -> Unit {
    override fun invoke(item: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, item)
    }

}
