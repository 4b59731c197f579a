/*
 * Serves as a one-argument function: the received path string goes to pickAssetImage with the
 * activity's support fragment manager and the held result's asset_id.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetsViewModel
import com.valtaza.agent.api.data.AssetResult

class AssetCameraPathCallback(
    private val viewModel: AssetsViewModel,
    private val activity: TakePhotoAssetDealerActivity,
    private val result: AssetResult
) : (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.pickAssetImage(activity.supportFragmentManager, path, result.asset_id)
    }

}
