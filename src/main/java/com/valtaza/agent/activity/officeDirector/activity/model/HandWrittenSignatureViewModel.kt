/*
 * Turns a hand-drawn signature Bitmap into an upload by one of three routes and reports each
 * outcome through two SingleLiveEvent fields that the UI observes. uploadSignatureImage writes the
 * bitmap to a timestamped JPG in the app cache, checks the file and sends it through
 * StoreRepository, publishing to uploadResult. submitSignature sends the bitmap as a Base64 string
 * and uploadReceiptSignature sends a cached file through AgentApiRepository; both publish to
 * signatureResult. Each method works inside viewModelScope on Dispatchers.IO and subscribes to
 * what the repository call returns, so results arrive in callbacks.
 */
package com.valtaza.agent.activity.officeDirector.activity.model

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FeeReceiptImageUpDocParameter
import com.valtaza.agent.api.data.SignatureBean
import com.valtaza.agent.api.data.UploadSignaturePar
import com.valtaza.agent.modules.UpLoadImgBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.AgentApiRepository
import app.repository.StoreRepository
import java.io.File

@SuppressLint("CheckResult")
@StabilityInferred(parameters = 0)
class HandWrittenSignatureViewModel : ViewModel() {
    /**
     * Created on first access; LazyThreadSafetyMode.NONE adds no locking, so two threads touching
     * it first at the same moment could both run getInstance().
     */
    val apiLazy: Lazy<AgentApiRepository> = lazy(mode = LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    /**
     * Same lazy pattern as apiLazy, backing imageApi for the image upload path only.
     */
    val imageApiLazy: Lazy<StoreRepository> = lazy(mode = LazyThreadSafetyMode.NONE) {
        StoreRepository.getInstance()
    }

    /**
     * 上传签名图
     */
    fun uploadSignatureImage(img: Bitmap) {
        // Touching the getter here makes the lazy initialize before the coroutine starts, so only
        // the calling thread ever runs it.
        imageApi // resolve the repository on the calling thread
        viewModelScope.launch(Dispatchers.IO) {
            // The name comes from currentTimeMillis, so two calls within the same millisecond
            // produce the same path and the second write targets the first file.
            val signaturePath = PathUtils.join(
                PathUtils.getInternalAppCachePath(),
                "txcSignature/" + System.currentTimeMillis().toString() + ".jpg"
            )
            val isSuccess: Boolean =
                FileIOUtils.writeFileFromBytesByStream(signaturePath, ImageUtils.bitmap2Bytes(img))
            // A failed write stops the whole upload; no event is fired, only a toast is shown.
            if (!isSuccess) {
                ToastUtils.showShort(R.string.set_watermark_error)
                return@launch
            }
            val file: File = File(signaturePath)
            if (!FileUtils.isFileExists(file)) {
                ToastUtils.showShort(StringUtils.getString(R.string.the_file_does_not_exist))
                return@launch
            }
            if (FileUtils.isDir(file)) {
                ToastUtils.showShort(StringUtils.getString(R.string.the_file_is_a_folder))
                return@launch
            }
            // The limit is 2 * 1024 * 1024 = 2,097,152 bytes; because the test is >=, a file of
            // exactly that size is also rejected.
            if (file.length() >= 2 * 1024 * 1024) { // 2M
                ToastUtils.showShort(StringUtils.getString(R.string.picture_not_exceed_2m))
                return@launch
            }
            imageApi.uploadImage(file)
                .subscribe({ result: ResponWrap<Any> ->
                    if (result.code == "1") {
                        // result.data is typed Any, so it is written back to JSON and parsed again
                        // to get a typed UpLoadImgBean.
                        val uploadImageResponse: UpLoadImgBean = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            UpLoadImgBean::class.java
                        )
                        this@HandWrittenSignatureViewModel.uploadResult.setValue(
                            ResponWrap(
                                data = uploadImageResponse,
                                code = result.code, msg = result.msg
                            )
                        )
                    } else if (result.code == "0") {
                        // Code "0" fires the event through call() and shows the server message if
                        // there is one; any code other than "1" or "0" fires nothing at all.
                        this@HandWrittenSignatureViewModel.uploadResult.call()
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }, { t: Throwable ->
                    this@HandWrittenSignatureViewModel.uploadResult.postValue(null)
                    t.printStackTrace()
                })
        }
    }

    fun submitSignature(proId:String,storeID:String,img:Bitmap){
        viewModelScope.launch(Dispatchers.IO) {
            // The image is encoded in memory and never written to disk on this route.
            val imageBytes = ImageUtils.bitmap2Bytes(img)
            // NO_WRAP keeps the whole string on one line.
            val imageBase64 = Base64. encodeToString(imageBytes, Base64.NO_WRAP)
            api.getUploadSignature(UploadSignaturePar(proId,storeID,null,imageBase64)).subscribe(
                { result ->
                    if (result.code == "1") {
                        val uploadImageResponse: SignatureBean = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            SignatureBean::class.java
                        )
                        // Success wraps the parsed bean together with the server's code and msg.
                        this@HandWrittenSignatureViewModel.signatureResult.postValue(ResponWrap(
                            data = uploadImageResponse,
                            code = result.code, msg = result.msg
                        ))
                    } else{
                        // A non-"1" code still posts a wrapper whose data is null but whose code
                        // and msg are kept, while a thrown error posts null itself, so observers
                        // can tell the two cases apart.
                        this@HandWrittenSignatureViewModel.signatureResult.postValue(ResponWrap(data = null,
                            code = result.code, msg = result.msg))
                    }
                },

                { t ->
                    this@HandWrittenSignatureViewModel.signatureResult.postValue(null);
                    t.printStackTrace()
                }
            )
        }
    }

    fun uploadReceiptSignature(visit_id: Int, shop_id: Int, img: Bitmap){
        // Reading api before launch forces the lazy repository to initialize on the calling
        // thread, as imageApi does in uploadSignatureImage.
        val repository = api
        viewModelScope.launch(Dispatchers.IO) {
            val signaturePath = PathUtils.join(
                PathUtils.getInternalAppCachePath(),
                "txcSignature/" + System.currentTimeMillis().toString() + ".jpg"
            )
            val isSuccess: Boolean =
                FileIOUtils.writeFileFromBytesByStream(signaturePath, ImageUtils.bitmap2Bytes(img))
            if (!isSuccess) {
                ToastUtils.showShort(R.string.set_watermark_error)
                return@launch
            }

            // Unlike uploadSignatureImage, no existence, folder or size checks are made before
            // this file is uploaded.
            val file = File(signaturePath)
            repository.uploadDocSignature(
                FeeReceiptImageUpDocParameter(
                    img = file,
                    visit_id = visit_id,
                    shop_id = shop_id,
                )
            ).subscribe(
                { result ->
                    if (result.code == "1") {
                        val uploadImageResponse: SignatureBean = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            SignatureBean::class.java
                        )
                        // Uses the same signatureResult event as submitSignature, so an observer
                        // cannot tell from the event alone which route produced it.
                        this@HandWrittenSignatureViewModel.signatureResult.postValue(ResponWrap(
                            data = uploadImageResponse,
                            code = result.code, msg = result.msg
                        ))

                    } else{
                        this@HandWrittenSignatureViewModel.signatureResult.postValue(ResponWrap(data = null,
                            code = result.code, msg = result.msg))
                    }
                },

                { t ->
                    this@HandWrittenSignatureViewModel.signatureResult.postValue(null);
                    t.printStackTrace()
                }
            )
        }
    }

    /**
     * Each read delegates to apiLazy, so the repository instance is resolved once and then reused.
     */
    val api: AgentApiRepository
        get() = apiLazy.value
    val imageApi: StoreRepository
        get() = imageApiLazy.value
    /**
     * Shared by submitSignature and uploadReceiptSignature; a null value means the request threw
     * an error.
     */
    val signatureResult: SingleLiveEvent<ResponWrap<SignatureBean?>> = SingleLiveEvent()

    /**
     * Fed only by uploadSignatureImage; its error callback posts null.
     */
    val uploadResult: SingleLiveEvent<ResponWrap<UpLoadImgBean?>> = SingleLiveEvent()

}
