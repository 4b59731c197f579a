/*
 * Uploads a picked image and records the result in state. On the IO dispatcher it turns the Uri
 * into a file and tries to compress it. On the main thread it pauses the view model and uploads
 * the image with the audit id read from current state. A success code appends the returned image
 * to the matching SKU's image list, other codes or errors show a toast, and then onResume is
 * called.
 */
package app.overseer

import android.net.Uri
import androidx.core.net.toFile
import app.util.compressFile
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.agent.api.data.SkuImage
import com.valtaza.agent.api.data.UpLoadImgParOverseer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

internal class PickedImageHandler(
    private val viewModel: TerminalVerificationContentViewModel,
    private val skuNo: String
) : Function3<Uri, Int?, Int?, Unit> {

    /**
     * Lets the handler be passed where a (Uri, Int?, Int?) -> Unit callback is expected; width and
     * height are forwarded but not used.
     */
    override fun invoke(it: Uri, _width: Int?, _height: Int?) {
        onImagePicked(it, _width, _height)
    }

    /**
     * 获取到新的图片文件
     */
    fun onImagePicked(it: Uri, _width: Int?, _height: Int?) {
        try {
            viewModel.viewModelScope.launch(context = Dispatchers.IO) {
                // toFile accepts only a file-scheme Uri and throws for any other scheme.
                val file = it.toFile()
                val resizeFile = file.compressFile()
                // When compressFile returns null, the original uncompressed file is uploaded.
                val absolutePath = resizeFile?.absolutePath ?: file.absolutePath
                withContext(context = Dispatchers.Main) {
                    // onPause is called before the request and onResume is called in both
                    // subscribe callbacks, so the calls stay paired.
                    viewModel.onPause()
                    // The block's receiver is the current state, which supplies auditId.
                    viewModel.sendEffect {
                        val upLoadImgPar = UpLoadImgParOverseer(
                            images = File(absolutePath),
                            audit_id = this.auditId,
                            sku_no = this@PickedImageHandler.skuNo,
                        )
                        viewModel.repository.uploadOverseerImage(upLoadImgPar)
                            .subscribe(
                                { wrap ->
                                    if (wrap.code == "1") {
                                        val any = wrap.data
                                        // The untyped response data is serialized to JSON and
                                        // parsed again to turn it into a SkuImage.
                                        val json = GsonUtils.toJson(any)
                                        val skuImage = GsonUtils.fromJson(json, SkuImage::class.java)
                                        viewModel.sendAction {
                                            // Works on a mutable copy so the list held in state is
                                            // not changed in place.
                                            val skuList = (this.contentResult?.sku_list ?: listOf()).toMutableList()
                                                .also { list ->
                                                    val iterator: MutableListIterator<OverseerSku> = list.listIterator()
                                                    while (iterator.hasNext()) {
                                                        val skuInfo = iterator.next()
                                                        // Only the first SKU whose sku_no matches gets the
                                                        // image; the loop stops after it.
                                                        if (upLoadImgPar.sku_no == skuInfo.sku_no) {
                                                            iterator.set(value = skuInfo.copy(image_list = (skuInfo.image_list ?: listOf()).toMutableList().plus(element = skuImage)))
                                                            break
                                                        }
                                                    }
                                                }
                                            // If contentResult is null, the copy stays null and
                                            // the uploaded image is not recorded.
                                            copy(
                                                contentResult = this.contentResult?.copy(sku_list = skuList),
                                            )
                                        }
                                    } else showShortToast(msg = wrap.msg)
                                    viewModel.onResume()
                                },
                                { e ->
                                    e.printStackTrace()
                                    showShortToast(msg = e.message ?: e.toString())
                                    viewModel.onResume()
                                },
                            )
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
