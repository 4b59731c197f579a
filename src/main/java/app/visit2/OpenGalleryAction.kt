/*
 * Opens a single-selection image picker that allows camera capture, preview and compression at a
 * 3:2 aspect ratio, then passes the compressed file path of the chosen image to onPath. Because
 * the class implements a no-argument function type, an instance can be passed wherever a () ->
 * Unit action is expected, and invoking it opens the picker.
 */
package app.visit2

import android.app.Activity
import android.text.TextUtils
import app.config.PictureOptions
import app.qualify.state.StoreVisitUtils
import app.util.AppUtils2
import app.util.ImageEngineProvider
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.R

class OpenGalleryAction(
    private val activity: Activity,
    private val onPath: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        openGallery()
    }

    fun openGallery() {
        StoreVisitUtils.openPicker(
            PictureSelector.create(activity),
            PictureOptions.OPEN_CAMERA_GALLERY
        )
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(true)
            .isCompress(true)
            .synOrAsy(true)
            .setOutputCameraPath(AppUtils2.getPictureCacheDir())
            .withAspectRatio(3, 2)
            .cutOutQuality(60)
            .compressQuality(60)
            .minimumCompressSize(1000)
            .imageEngine(ImageEngineProvider.getEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    // A null or empty result means nothing was chosen, so a short hint is shown
                    // and onPath is not called.
                    if (result.isNullOrEmpty()) {
                        ToastUtils.showShort(R.string.picture_tip_no_choose)
                        return
                    }
                    // Only the compressed path is used: the first item that has one is picked, and
                    // if no item has one an error toast is shown instead.
                    val uploadMedia = result.firstOrNull {
                        it != null && !TextUtils.isEmpty(it.compressPath)
                    }
                    if (uploadMedia != null) {
                        onPath(uploadMedia.compressPath)
                    } else {
                        ToastUtils.showLong(R.string.tip_upload_image_error)
                    }
                }

                // Cancelling closes the picker with no toast and no callback.
                override fun onCancel() {}
            })
    }
}
