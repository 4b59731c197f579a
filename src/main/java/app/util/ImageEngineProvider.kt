/*
 * Holds one Glide-backed ImageEngine, built on first access and reused, which the PictureSelector
 * set-ups receive for previews, folder covers and grid cells. The several accessors and the two
 * top-level functions return that same object.
 */
package app.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * The Glide image engine that PictureSelector loads its previews, folders and grid through.
 * Callers ask for it under several names; they all give the one shared engine.
 */
object ImageEngineProvider {

    /**
     * The lazy delegate uses no locking, so one instance is assured only while the first access
     * happens on a single thread, such as the main thread.
     */
    private val glideEngine: ImageEngine by lazy(LazyThreadSafetyMode.NONE) { GlideImageEngine() }

    fun get(): ImageEngine = glideEngine
    fun getInstance(): ImageEngine = glideEngine
    fun getEngine(): ImageEngine = glideEngine
    fun create(): ImageEngine = glideEngine
    fun createEngine(): ImageEngine = glideEngine

    private class GlideImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView?,
            callback: OnImageCompleteCallback?,
        ) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * asBitmap decodes a static bitmap, so an animated cover shows a still frame; centerCrop
         * fills the whole cover view.
         */
        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).asBitmap().load(url).centerCrop().into(imageView)
        }

        /**
         * Unlike folder covers, grid cells load without asBitmap, so Glide picks the decoder
         * itself; they are cropped the same way.
         */
        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }
    }
}

/**
 * Both functions return the instance from get(), so they share the engine with every accessor
 * above.
 */
fun imageEngine(): ImageEngine = ImageEngineProvider.get()
fun defaultImageEngine(): ImageEngine = ImageEngineProvider.get()
