/*
 * Extension helpers that attach click listeners to any View subtype and pass the view back typed
 * as T.
 */
package viewext

import android.view.View
import app.clipboard.onClickThrottled

/** 点击监听 */
fun <T : View> T.onClick(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}

/** 防重复点击：只有每个间隔（秒）内的第一次点击会到达 listener */
fun <T : View> T.throttleClick(delay: Long = 1L, listener: (T) -> Unit) {
    onClickThrottled(delay, listener)
}

/** 防重复点击，view 作为参数 */
fun <T : View> throttleClick(view: T, listener: (T) -> Unit) {
    // Takes the default delay of 1.
    view.throttleClick(listener = listener)
}
