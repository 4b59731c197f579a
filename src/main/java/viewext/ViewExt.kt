package viewext

import android.view.View

/** 点击监听 */
fun <T : View> T.onClick(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}
