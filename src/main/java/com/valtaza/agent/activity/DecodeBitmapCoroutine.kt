/*
 * Loads an image file as a bitmap, decodes any barcodes in it with the scan kit, and passes the
 * results to ScanResultDispatchCoroutine. Loading and decoding run on the caller's dispatcher.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.blankj.utilcode.util.ImageUtils
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DecodeBitmapCoroutine(
    private val path: String,
    private val activity: EnvelopeScanActivity?,
) {
    suspend operator fun invoke() {
        val bitmap = ImageUtils.getBitmap(path)
        val hmsScans = ScanUtil.decodeWithBitmap(
            activity, bitmap, HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
        )
        val mainDispatcher = Dispatchers.Main
        // Result handling shows toasts and calls into the activity, so only that step is moved to
        // the main dispatcher.
        withContext(mainDispatcher) {
            ScanResultDispatchCoroutine(hmsScans, activity).invoke()
        }
    }
}
