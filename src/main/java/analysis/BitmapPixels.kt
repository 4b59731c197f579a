package analysis

import android.graphics.Bitmap
import android.graphics.Color
import androidx.camera.core.ImageProxy

/** Pixel access for the frame analyzer: a camera frame as a Bitmap, and one pixel's gray level. */
object BitmapPixels {

    /** The frame as a Bitmap, or null when CameraX cannot convert its format. */
    fun toBitmap(imageProxy: ImageProxy): Bitmap? = try {
        imageProxy.toBitmap()
    } catch (e: Exception) {
        null
    }

    /** Luma (0..255) of the pixel at x, y, weighted 299/587/114 over red, green and blue. */
    fun grayAt(bitmap: Bitmap, x: Int, y: Int): Int {
        val pixel = bitmap.getPixel(x, y)
        return (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
    }
}
