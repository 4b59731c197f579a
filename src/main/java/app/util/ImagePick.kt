package app.util

import com.blankj.utilcode.util.ActivityUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File

/**
 * Lets the user pick one image from the gallery of the top activity and hands its compressed file
 * to [onFile]. Cancelling, or a result without a path, calls nothing.
 */
fun pickImageFile(onFile: (File) -> Unit) {
    PictureSelector.create(ActivityUtils.getTopActivity())
        .openGallery(PictureMimeType.ofImage())
        .selectionMode(PictureConfig.SINGLE)
        .isCamera(false)
        .isCompress(true)
        .compressQuality(60)
        .minimumCompressSize(1000)
        .imageEngine(defaultImageEngine())
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                val media = result?.firstOrNull() ?: return
                val path = media.compressPath ?: media.realPath ?: media.path ?: return
                onFile(File(path))
            }

            override fun onCancel() {
            }
        })
}
