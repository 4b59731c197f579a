/*
 * Applies a Gaussian blur to images as a Glide bitmap transformation. Each instance creates one
 * RenderScript context. transform copies the source into a mutable ARGB_8888 bitmap, blurs it from
 * an input allocation into an output allocation with the blur intrinsic, and copies the result
 * back into that copy.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * USE: 基于 ScriptIntrinsicBlur 的高斯模糊效果
 */
class BlurTransformation(context: Context, private val radius: Int) : BitmapTransformation() {
    private val renderScript = RenderScript.create(context)

    /**
     * The radius is part of the disk cache key, so images blurred with different radii are cached
     * separately.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("blur-$radius".toByteArray())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        //mutable copy 的bitmap
        val bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val input = Allocation.createFromBitmap(renderScript, bitmap)
        // The output takes the input's type, with the same size and element, so copyTo can write
        // the result back into the bitmap.
        val output = Allocation.createTyped(renderScript, input.type)
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)).also { rs ->
            rs.setInput(input)
            rs.setRadius(radius.toFloat())
            rs.forEach(output)
            rs.destroy()
        }
        output.copyTo(bitmap)
        input.destroy()
        output.destroy()
        return bitmap
    }
}
