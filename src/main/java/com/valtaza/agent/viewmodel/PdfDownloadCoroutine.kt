/*
 * Saves a PDF response body to one fixed cache file, replacing any earlier copy, then posts that
 * path to module.stringValue.
 */
package com.valtaza.agent.viewmodel

import kotlinx.coroutines.delay

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils

import okhttp3.ResponseBody

internal suspend fun pdfDownload(body: ResponseBody, module: PromotionModule){
    val filePath =   PathUtils.join(PathUtils.getInternalAppCachePath(), "txc_pre_view_path.PDF")

    if (FileUtils.isFileExists(filePath)){
        LogUtils.d("downloadFile: delStatus=${FileUtils.delete(filePath)}")
        // Pauses 100 ms after deleting before the new write.
        delay(100)
    }

    // The whole body is read into memory; use closes it even if reading fails.
    FileIOUtils.writeFileFromBytesByStream(
            filePath,
            body.use { it.byteStream().readBytes() }
    )

    module.stringValue.value = filePath
}
