package com.valtaza.agent.activity.overseer

import overseer.MileMexTakeSituationViewModel

/**
 * 显示调用闭包
 *
 * @constructor 创建[ShowCallDialogAction]
 * @param viewModel viewModel
 * @param activity 活动
 */
class ShowCallDialogAction (
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) :  () -> Unit {
    override fun invoke() {
        // The path the call dialog hands back goes to a new UploadPathHandler, so this action ends
        // in an upload.
        viewModel.showCallDialog(UploadPathHandler(viewModel, activity))
    }
}
