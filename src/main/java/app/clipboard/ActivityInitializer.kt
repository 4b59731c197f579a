/*
 * Single setup hook for activities; it only switches the status bar to light mode.
 */
package app.clipboard

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

/** 页面创建时的统一设置：浅色状态栏（深色图标） */
object ActivityInitializer {
    fun setup(activity: Activity) {
        BarUtils.setStatusBarLightMode(activity, true)
    }
}
