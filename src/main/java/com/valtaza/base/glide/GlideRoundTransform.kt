/*
 * Rounds a bitmap's corners by a radius given in dp, converted to pixels once at construction.
 * Glide tells instances apart by pixel radius alone: it goes into the disk cache key and decides
 * equality and hash. So two transforms with different dp values that round to the same pixels
 * share cached results.
 */
package com.valtaza.base.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Rounds the corners of a loaded bitmap; radius is in dp and becomes pixels through the
 * context's display density.
 */
class GlideRoundTransform(context: Context, radius: Int) : BitmapTransformation() {
    /**
     * Rounds to the nearest pixel: 4 dp at density 2.75 gives 11.0 + 0.5 = 11.5, truncated to 11.
     */
    private val radiusPx: Int = (radius * context.resources.displayMetrics.density + 0.5f).toInt()

    // A radius of 0 leaves the bitmap square-cornered.
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (radiusPx <= 0) toTransform else TransformationUtils.roundedCorners(pool, toTransform, radiusPx)

    /**
     * The fixed ID bytes followed by the radius as 4 big-endian bytes, so each radius caches
     * separately on disk.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array())
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radiusPx == radiusPx

    override fun hashCode(): Int = ID.hashCode() * 31 + radiusPx

    private companion object {
        const val ID = "com.valtaza.base.glide.GlideRoundTransform"
        val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
