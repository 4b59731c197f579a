/*
 * Compresses the image at a Uri into a file on the caller's dispatcher. It then hands the file, or
 * null if compression threw, to ImageResultHandler on the main thread.
 */
package com.valtaza.agent.activity.certification.citic

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.compressUri

private class UriToFileTask(
    private val uri: Uri,
    private val activity: CITICMergeActivity,
    private val photoType: Int,
    private val tag: String
) {
    suspend fun run() {
        val file = try { uri.compressUri(activity) } catch (e: Exception) { e.printStackTrace(); null }
        withContext(Dispatchers.Main) {
            ImageResultHandler(file, activity, photoType, tag).run()
        }
    }
}
