package app.util

import android.content.Context
import android.graphics.Rect
import android.view.View

object DensityUtil {
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Whether the screen point (rawX, rawY) lies inside the view as it is shown. */
    fun isPointInView(view: View?, rawX: Int, rawY: Int): Boolean {
        if (view == null) return false
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(rawX, rawY)
    }
}

fun dpToPx(context: Context, dp: Float): Int = DensityUtil.dpToPx(context, dp)
fun Context.dp2px(dp: Float): Int = DensityUtil.dpToPx(this, dp)
