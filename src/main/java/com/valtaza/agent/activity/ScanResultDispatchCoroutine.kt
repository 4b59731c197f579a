/*
 * Routes decoded scans: the first result's raw text goes to the activity's scan-text handler,
 * while a null or empty array shows a short toast.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.blankj.utilcode.util.ToastUtils
import com.huawei.hms.ml.scan.HmsScan

internal class ScanResultDispatchCoroutine(
    private val scans: Array<HmsScan>?,
    private val activity: EnvelopeScanActivity?,
) {
    suspend operator fun invoke() {
        if (scans != null && scans.isNotEmpty()) {
            // Only scans[0] is used; any other codes found in the same image are ignored.
            EnvelopeScanActivity.handleScanText(activity, scans[0].originalValue)
        } else {
            ToastUtils.showShort("解析失败图片")
        }
    }
}
