package image.transform

import android.graphics.Bitmap
import coil.size.Size

/**
 * An interface for transforming image instances.
 */
interface ImageTransformation {
    /**
     * Return the cache key for this transformation.
     */
    val cacheKey: String
    /**
     * The result should match cacheKey, since the key identifies this output.
     */
    suspend fun transform(input: Bitmap, size: Size): Bitmap
}
