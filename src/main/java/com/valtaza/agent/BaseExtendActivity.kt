package com.valtaza.agent

import android.view.View
import com.valtaza.base.BaseActivity

/**
 * Base of the app's View screens: BaseActivity with its throttled, recorded clicks offered in the
 * forms the screens call (bindRxClick(view) { }, view.rxClick { }, onRxClick(view) { }).
 */
open class BaseExtendActivity : BaseActivity() {

    /** 防抖点击，throttleTime 秒内只响应第一次，并记录点击埋点 */
    fun <T : View> bindRxClick(view: T, throttleTime: Long = 1, clickEnable: (T) -> Unit) {
        view.onRxClick(throttleTime, null, clickEnable)
    }

    fun <T : View> T.rxClick(block: (T) -> Unit) = onRxClick(1, null, block)

    fun <T : View> onRxClick(view: T, block: (T) -> Unit) = view.onRxClick(1, null, block)
}
