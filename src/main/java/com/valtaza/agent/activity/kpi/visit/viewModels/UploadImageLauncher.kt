/*
 * Compresses an image file from a Uri on the IO dispatcher, then on the main thread uploads it
 * with the constructor's scene id and remark through the model's apiService. A code "1" response
 * is converted to SkuImage and set on the model's sku image event. Any other code calls that event
 * with no value and shows the message as a toast. Errors from the upload stream are only printed
 * through ThrowablePrinter.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.viewModelScope
import app.util.compressFile
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.SkuImage
import com.valtaza.agent.api.data.UpLoadImgParOverseerSupervision
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class UploadImageLauncher(
    private val model: VisitViewModel,
    private val sceneId: Int?,
    private val remark: String?
) : (Uri, Int?, Int?) -> Unit {

    override fun invoke(uri: Uri, width: Int?, height: Int?) {
        launchUpload(uri, width, height)
    }

    fun launchUpload(uri: Uri, width: Int?, height: Int?) {
        try {
            model.viewModelScope.launch(Dispatchers.IO) {
                val file = uri.toFile()
                val compressed = file.compressFile()
                // Falls back to the uncompressed file when compressFile returns null.
                val filePath = compressed?.absolutePath ?: file.absolutePath

                // The upload result updates LiveData, so subscribe on the main thread
                withContext(Dispatchers.Main) {
                    val param = UpLoadImgParOverseerSupervision(
                        File(filePath),
                        sceneId,
                        remark
                    )
                    model.apiService.uploadListImgSupervision(param)
                        .subscribe(
                            { resp ->
                                if (resp.code == "1") {
                                    model.getSkuImageEvent().value =
                                        GsonUtils.fromJson(GsonUtils.toJson(resp.data), SkuImage::class.java)
                                } else {
                                    model.getSkuImageEvent().call()
                                    showShortToast(resp.msg)
                                }
                            },
                            { e -> ThrowablePrinter.invoke(e) }
                        )
                }
            }
        } catch (e: Exception) {
            // Only catches failures thrown while launching; exceptions raised inside the coroutine
            // never reach this catch.
            e.printStackTrace()
        }
    }
}
