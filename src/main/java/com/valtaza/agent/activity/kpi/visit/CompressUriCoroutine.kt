package com.valtaza.agent.activity.kpi.visit

import android.net.Uri

import androidx.core.net.toFile

import app.util.compressFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 读取 Uri、压缩图片，再切到主线程分发上传。
suspend fun VisitReviewDetailsActivity.compressUriCoroutine(uri: Uri) {
    val file = uri.toFile()
    val compressedFile = file.compressFile()
    // Falls back to the uncompressed file when compression returns null.
    val path = (compressedFile ?: file).absolutePath
    withContext(Dispatchers.Main) {
        applyCompressedPath(path)
    }
}
