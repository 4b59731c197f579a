/*
 * Serves as a no-argument function; each call passes openPictureSelector the activity and a new
 * AssetCameraPathCallback built from the same view model, activity and asset result.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetsViewModel
import com.valtaza.agent.api.data.AssetResult

class AssetCameraCaptureAction(
    private val viewModel: AssetsViewModel,
    private val activity: TakePhotoAssetDealerActivity,
    private val result: AssetResult
) : () -> Unit {
    override fun invoke() {
        viewModel.openPictureSelector(
            activity,
            AssetCameraPathCallback(viewModel, activity, result)
        )
    }

}
