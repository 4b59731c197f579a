/*
 * Receives a path string and hands it to the view model's uploadAssetAfterLocate, along with the
 * activity's fragment manager and the asset result's asset_id.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.AssetResult
import app.evvonor.AssetViewModel

/**
 * 拍照得到文件路径后，按资产 id 交给 ViewModel 定位后上传
 */
class AssetPhotoUploadCallbackAlt(
    private val viewModel: AssetViewModel,
    private val activity: TakePhotoAssetActivity,
    private val result: AssetResult,
) : Function1<String, Unit> {
    override fun invoke(path: String) {
        // Both supportFragmentManager and asset_id are read when the callback runs, not when it is
        // built.
        viewModel.uploadAssetAfterLocate(
            activity.supportFragmentManager,
            path,
            result.asset_id,
        )
    }
}
