/*
 * A Target that also exposes the View being loaded into.
 */
package imageload

import android.view.View

/**
 * 图像加载结果接Image受体口
 */
interface ViewTarget<T : View> : Target {
    val view: T
}
