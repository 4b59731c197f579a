/*
 * Callable that opens the view model's call dialog from the activity and submits the returned file
 * path with code 13.
 */
package com.valtaza.agent.activity.kpi.mileMex

import milemex.MileMexVisitViewModel

/**
 * 选择文件并上传
 */
class FilePickerAction(
    private val viewModel: MileMexVisitViewModel,
    private val activity: MileMexTakeSituationActivity
) : () -> Unit {

    override fun invoke() {
        viewModel.showCallDialog(activity) { filePath ->
            viewModel.submitImageFile(filePath, 13, activity.supportFragmentManager)
        }
    }
}
