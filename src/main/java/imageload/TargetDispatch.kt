/*
 * Gives Java callers static dispatchStart, dispatchSuccess and dispatchError methods, and every
 * parameter accepts null.
 */
package imageload

import android.graphics.drawable.Drawable

import androidx.annotation.MainThread

object TargetDispatch {
    // Default callbacks do nothing.
    @JvmStatic
    @MainThread
    fun dispatchSuccess(target: Target?, result: Drawable?) {
    }

    @JvmStatic
    @MainThread
    fun dispatchStart(target: Target?, placeholder: Drawable?) {
    }

    @JvmStatic
    @MainThread
    fun dispatchError(target: Target?, error: Drawable?) {
    }
}
