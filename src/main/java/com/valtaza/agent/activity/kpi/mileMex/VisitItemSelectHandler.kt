/*
 * Callable that takes a VisitItem and opens the view model's big-picture dialog for it on the
 * activity's fragment manager.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * 图片点击回调处理器
 */
class VisitItemSelectHandler(
    private val viewModel: MileMexVisitViewModel,
    private val activity: MileMexTakeSituationActivity
) : (VisitItem) -> Unit {

    override fun invoke(item: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, item)
    }
}
