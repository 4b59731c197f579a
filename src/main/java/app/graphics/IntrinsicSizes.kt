/*
 * Helpers for Compose drawing: converts a Drawable's intrinsic pixel size into a Compose Size, and
 * hands out one lazily created Handler bound to the main looper.
 */
package app.graphics

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

internal object IntrinsicSizes {

    private val mainHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(
            Looper.getMainLooper()
        )
    }

    fun intrinsicSize(drawable: Drawable) = computeIntrinsicSize(
        drawable
    )

    fun obtainMainHandler(): Handler = mainHandler

    /**
     * Drawables without an intrinsic size report -1, so a negative side yields Size.Unspecified.
     */
    private fun computeIntrinsicSize(drawable: Drawable) =
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        } else {
            Size.Unspecified
        }
}
