package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import java.io.File
import com.valtaza.agent.R

// 选图回调收尾逻辑，包含无图提示与上传分发。
fun VisitReviewDetailsActivity.applyPickedImage(compressedFile: File?) {
    // With no image, the pending key and id are cleared and nothing is uploaded.
    if (compressedFile == null) {
        pendingKey = null
        pendingId = null
        ToastUtils.showLong(StringUtils.getString(R.string.data_missing))
        return
    }
    uploadPhoto(compressedFile.absolutePath)
}
