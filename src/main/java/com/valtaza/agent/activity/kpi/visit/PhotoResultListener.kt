/*
 * Receives picture-selector results and uploads the first cropped image through the activity's
 * view model, showing a toast instead when nothing usable comes back.
 */
package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.R
import java.io.File

class PhotoResultListener(
    private val activity: VisitSupAgentInfoActivity
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>?) {
        // 处理结果
        if (result.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.shenzhenshi)
            return
        }
        // Only entries with a non-empty crop path count, so uncropped picks are passed over; if
        // none qualify, a long toast is shown.
        val sku: LocalMedia? = result.firstOrNull { !it?.cutPath.isNullOrEmpty() }
        if (sku == null) {
            ToastUtils.showLong(R.string.kongzhi)
            return
        }
        // The cropped file, not the original, is what gets uploaded.
        activity.visitViewModel.uploadPhoto(File(sku!!.cutPath))
    }

    override fun onCancel() {
    }
}
