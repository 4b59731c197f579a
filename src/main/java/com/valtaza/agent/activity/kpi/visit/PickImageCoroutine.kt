package com.valtaza.agent.activity.kpi.visit

import android.net.Uri

import app.util.compressUri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 选图后完成压缩，再切到主线程更新界面与上传。
suspend fun VisitReviewDetailsActivity.pickImageCoroutine(uri: Uri) {
    val compressedFile = uri.compressUri(this)
    // A null result is passed on, and applyPickedImage handles it.
    withContext(Dispatchers.Main) {
        applyPickedImage(compressedFile)
    }
}
