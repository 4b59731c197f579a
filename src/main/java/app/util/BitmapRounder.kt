package app.util

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils

/** Rounds a bitmap's corners before it is shown or saved; the source bitmap is kept. */
object BitmapRounder {
    fun round(bitmap: Bitmap, radius: Int): Bitmap = ImageUtils.toRoundCorner(bitmap, radius.toFloat())
    fun roundCorners(bitmap: Bitmap, radius: Int): Bitmap = round(bitmap, radius)
}
