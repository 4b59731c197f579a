/*
 * Logs the integrity annotation as JSON with the shoot time and suspicion result. It then passes
 * onCaptured a file path, the suspicion flag converted with toInt, and the shoot time.
 */
package app.visit

import app.util.TakePhotoIntegrityAnnotation
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.api.data.toInt
import java.io.File

internal suspend fun takePictureCallback(
    annotation: TakePhotoIntegrityAnnotation,
    shootTime: String,
    file: File?,
    onCaptured: (String, Int, String) -> Unit,
    tmp: File
) {
    LogUtils.d(
        "SitpViewModel=>takePicture annotationJson=${GsonUtils.toJson(annotation)}, shootTime=${shootTime}, isFake = ${annotation.isSuspicious()}"
    )
    // Prefer the compressed file, fall back to the original one
    if (file != null) {
        onCaptured(file.absolutePath, annotation.isSuspicious().toInt(), shootTime)
    } else {
        onCaptured(tmp.absolutePath, annotation.isSuspicious().toInt(), shootTime)
    }
}
