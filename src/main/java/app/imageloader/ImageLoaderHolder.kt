package app.imageloader

import android.content.Context
import coil.ImageLoader

object ImageLoaderHolder {
    lateinit var imageLoader: ImageLoader

    // Source used once when the loader is first created; cleared afterwards.
    @JvmField
    var pendingProvider: ImageLoaderSource? = null

    /**
     * Call this method only when you want to access the [ImageLoader].
     * The loader is lazily initialized from [pendingProvider], or from an Application
     * implementing [ImageLoaderSource], or else it would be created based on Context.
     */
    @JvmStatic
    fun get(context: Context): ImageLoader = if (::imageLoader.isInitialized) {
        imageLoader
    } else {
        resolveLoader(context)
    }

    @Synchronized
    fun resolveLoader(context: Context): ImageLoader {
        // Checked again under the lock because two threads can both miss the unlocked check in
        // get; only the first builds and stores a loader.
        if (::imageLoader.isInitialized) {
            return imageLoader
        }
        val loader = pendingProvider?.getImageLoader()
            ?: (context.applicationContext as? ImageLoaderSource)?.getImageLoader()
            ?: ImageLoader(context)
        // Cleared once a loader is built, so later calls return the stored loader and never read a
        // provider again.
        pendingProvider = null
        imageLoader = loader
        return loader
    }

}
