/*
 * Receives a file path and has the view model upload it with the fixed type 12 and the activity's
 * fragment manager; ShowCallDialogAction hands it to the call dialog.
 */
package com.valtaza.agent.activity.overseer

import overseer.MileMexTakeSituationViewModel

/**
 * 上传路径处理
 *
 * @constructor 创建[UploadPathHandler]
 * @param viewModel viewModel
 * @param activity 活动
 */
class UploadPathHandler(
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) :  (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.uploadImageFile(
            path = path,
            type = 12,
            fragmentManager = activity.supportFragmentManager
        )
    }
}
