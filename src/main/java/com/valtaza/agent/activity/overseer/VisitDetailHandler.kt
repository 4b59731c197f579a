/*
 * Tap handler for the collaborative visit list: for the tapped item, it asks the view model to
 * show the large-picture dialog on the activity's support fragment manager.
 */
package com.valtaza.agent.activity.overseer

import com.valtaza.agent.api.datamodule.VisitItem
import overseer.MileMexTakeSituationViewModel

/**
 * 访问细节处理
 *
 * @constructor 创建[VisitDetailHandler]
 * @param viewModel viewModel
 * @param activity 活动
 */
class VisitDetailHandler(
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) : (VisitItem) -> Unit {
    override fun invoke(value: VisitItem) {
        viewModel.showBigPicDialog(activity.supportFragmentManager, value)
    }
}
