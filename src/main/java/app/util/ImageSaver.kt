package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Fetches the image at a URL and stores it in the gallery under the given name. */
object ImageSaver {
    fun saveImage(context: Context, url: String, fileName: String) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                MediaStore.Images.Media.insertImage(context.contentResolver, resource, fileName, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
