/*
 * Compresses the file behind a file URI on the calling dispatcher. It then switches to Main and
 * calls takePictureCallback with the compressed file first and the original second.
 */
package app.visit

import android.net.Uri
import androidx.core.net.toFile
import app.util.TakePhotoIntegrityAnnotation
import app.util.compressFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun resolvePictureUri(
    uri: Uri,
    annotation: TakePhotoIntegrityAnnotation,
    shootTime: String,
    onCaptured: (String, Int, String) -> Unit
) {
    val f = uri.toFile()
    val tmp = f.compressFile()
    withContext(Dispatchers.Main) {
        takePictureCallback(annotation, shootTime, tmp, onCaptured, f)
    }
}
