/*
 * Finishes handling a picked image. With a file, it records the photo type on the activity and
 * then uploads the file's path under the tag. With null, it dismisses the loading dialog and shows
 * a failure toast.
 */
package com.valtaza.agent.activity.certification.citic

import com.blankj.utilcode.util.ToastUtils
import java.io.File

internal class ImageResultHandler(
    private val file: File?,
    private val activity: CITICMergeActivity,
    private val photoType: Int,
    private val tag: String
) {
    suspend fun run() {
        if (file != null) {
            activity.pendingPhotoType = photoType
            activity.module.uploadCertificationImage(file.absolutePath, tag)
        } else {
            activity.loadingDialog?.dismissWithDelay()
            ToastUtils.showLong("图片获取失败，请重新尝试")
        }
    }
}
