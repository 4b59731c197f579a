/*
 * Compresses the image at a Uri into a file, then on the main thread hands that file, or null, to
 * TempFileSaveCoroutine. Compression runs on the caller's dispatcher.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import android.net.Uri
import app.util.ImageCompressUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UriToTempFileCoroutine(
    private val uri: Uri,
    private val activity: EnvelopeScanActivity,
) {
    suspend operator fun invoke() {
        val newFile = ImageCompressUtil.compressUri(uri, activity)
        val mainDispatcher = Dispatchers.Main
        // Switching to Main is needed because the next step shows a toast or calls into the
        // activity.
        withContext(mainDispatcher) { TempFileSaveCoroutine(newFile, activity).invoke() }
    }
}
