/*
 * Takes a captured photo URI and runs resolvePictureUri on an IO coroutine in the view model
 * scope. resolvePictureUri compresses the image and passes a path, the suspicion flag and the
 * shoot time to onCaptured. The shoot time is read before the launch, so every path reports the
 * same value. If a step fails, onCaptured receives the original file path instead.
 */
package app.visit

import android.net.Uri
import androidx.core.net.toFile
import app.util.TakePhotoIntegrityAnnotation
import com.valtaza.agent.api.data.toInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PictureCaptureHandler(
    private val viewModel: StoreVisitViewModel,
    private val onCaptured: (String, Int, String) -> Unit
) : (Uri, Int?, Int?, TakePhotoIntegrityAnnotation) -> Unit {
    override fun invoke(uri: Uri, width: Int?, height: Int?, annotation: TakePhotoIntegrityAnnotation) =
        onPictureCaptured(uri, width, height, annotation)

    fun onPictureCaptured(
        uri: Uri,
        width: Int?,
        height: Int?,
        annotation: TakePhotoIntegrityAnnotation
    ) {
        val shootTime = viewModel.currentTime()
        try {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                try {
                    resolvePictureUri(uri, annotation, shootTime, onCaptured)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    // This fallback calls onCaptured on the IO dispatcher, not on Main as the
                    // normal path does.
                    onCaptured(uri.toFile().absolutePath, annotation.isSuspicious().toInt(), shootTime)
                }
            }
        } catch (e: Exception) {
            // Covers failures while launching the coroutine, and reports the original file right
            // away.
            e.printStackTrace()
            onCaptured(uri.toFile().absolutePath, annotation.isSuspicious().toInt(), shootTime)
        }
    }
}
