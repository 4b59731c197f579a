package callback

import android.view.View

/** 列表或弹框里一次点击：被点的 View 及其携带的数据 */
interface ClickCallback {
    fun onClick(view: View, any: Any?)
}
