/*
 * A no-argument action that starts image picking through the view model and routes the result to
 * an AssetPhotoUploadCallback.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.AssetResult
import app.evvonor.AssetViewModel

/**
 * 启动取图，结果交给 AssetPhotoUploadCallback
 */
class AssetPhotoLauncher(
    private val viewModel: AssetViewModel,
    private val activity: TakePhotoAssetActivity,
    private val result: AssetResult,
) : Function0<Unit> {
    override fun invoke() {
        // A new callback is built on every invoke, and it shares the same view model, activity and
        // asset result.
        viewModel.pickImage(
            activity,
            AssetPhotoUploadCallback(viewModel, activity, result),
        )
    }
}
