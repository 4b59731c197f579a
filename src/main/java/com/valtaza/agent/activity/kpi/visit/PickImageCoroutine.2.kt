package com.valtaza.agent.activity.kpi.visit

import android.net.Uri
import androidx.core.net.toFile
import app.util.compressFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Compresses the picked file and hands the upload to the main thread; a null Uri only shows a
 * toast.
 */
suspend fun VisitSupAgentInfoActivity.pickImageCoroutine(result: Uri?) {
    if (result != null) {
        getLoadingDialog()?.showWithDelay()
        // toFile throws unless the Uri has the file scheme.
        val file = result.toFile()
        val compressedFile = compressFile(file)
        withContext(Dispatchers.Main) {
            saveImageCoroutine(compressedFile, file)
        }
    } else {
        withContext(Dispatchers.Main) {
            imageFailToastCoroutine()
        }
    }
}
