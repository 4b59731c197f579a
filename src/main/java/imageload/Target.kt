package imageload

import android.graphics.drawable.Drawable

import androidx.annotation.MainThread

/**
 * 图像加载结果接口
 */
interface Target {
    /**
     * @param placeholder The placeholder image to be shown, or null.
     */
    @MainThread
    fun onStart(placeholder: Drawable?)

    /**
     * @param result The loaded image.
     */
    @MainThread
    fun onSuccess(result: Drawable)

    /**
     * @param error The error image to be shown, or null.
     */
    @MainThread
    fun onError(error: Drawable?)
}
