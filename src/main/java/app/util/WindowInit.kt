package app.util

import android.app.Activity
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils

/**
 * Window set-up called before setContentView: the input panel pushes the content up.
 */
fun initWindow(activity: Activity) {
    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

/**
 * Status bar set-up called after setContentView: transparent bar with dark icons.
 */
fun initStatusBar(activity: Activity) {
    BarUtils.transparentStatusBar(activity)
    BarUtils.setStatusBarLightMode(activity, true)
}
