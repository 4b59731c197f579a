package com.valtaza.agent.activity.kpi.visit

import android.net.Uri

import app.util.compressUri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.core.net.toFile
import app.util.compressFile

// 选图后完成压缩，再切到主线程更新界面与上传。
suspend fun VisitReviewDetailsActivity.pickImageCoroutine(uri: Uri) {
    val compressedFile = uri.compressUri(this)
    // A null result is passed on, and applyPickedImage handles it.
    withContext(Dispatchers.Main) {
        applyPickedImage(compressedFile)
    }
}

/**
 * Compresses the picked file and hands the upload to the main thread; a null Uri only shows a
 * toast.
 */
suspend fun VisitSupAgentInfoActivity.pickImageCoroutine(result: Uri?) {
    if (result != null) {
        getLoading()?.showWithDelay()
        // toFile throws unless the Uri has the file scheme.
        val file = result.toFile()
        val compressedFile = file.compressFile()
        withContext(Dispatchers.Main) {
            saveImageCoroutine(compressedFile, file)
        }
    } else {
        withContext(Dispatchers.Main) {
            imageFailToastCoroutine()
        }
    }
}
