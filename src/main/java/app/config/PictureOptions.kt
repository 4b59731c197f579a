package app.config

import com.luck.picture.lib.config.PictureMimeType

object PictureOptions {
    /** What the camera-or-gallery pickers offer: images. */
    val OPEN_CAMERA_GALLERY = PictureMimeType.ofImage()

    /** Umeng is set up (after the privacy consent) only while this is true. */
    const val ENABLE_UMENG_INIT = true
}
