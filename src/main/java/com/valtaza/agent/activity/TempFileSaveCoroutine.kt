/*
 * Finishes handling a picked image: a null file shows a long toast, otherwise the file's absolute
 * path is passed to activity.parsePhoto.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.blankj.utilcode.util.ToastUtils
import java.io.File

internal class TempFileSaveCoroutine(
    private val file: File?,
    private val activity: EnvelopeScanActivity,
) {
    suspend operator fun invoke() {
        if (file == null) {
            ToastUtils.showLong("图片获取失败，请重新尝试")
        } else {
            activity.parsePhoto(file.absolutePath)
        }
    }
}
