/*
 * Top-level helpers built on the global Context from GlobalContextHolder: finishing every app
 * task, resolving string resources with an empty fallback, toggling View visibility, and logging
 * that only happens when the update dialog builder's debug flag is true.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import android.view.View
import global.GlobalContextHolder
import update.UpdateDialogBuilder

/**
 * 获取全局Context
 */
fun getGlobalContext(): Context? {
    return GlobalContextHolder.getContext()
}



fun finishAllTasks() {
    // The !! throws a NullPointerException if no global Context is set.
    val context = getGlobalContext()!!
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    am.appTasks.forEach {
        it.finishAndRemoveTask()
    }
}

fun getStringOrEmpty(string: Int): String {
    return getGlobalContext()?.getString(string) ?: ""
}

fun View.setViewVisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun logDebug(content: String?): Boolean? {
    val isDebug = UpdateDialogBuilder.instance.buildConfig.getIsDebug
    if (isDebug == true) {
        Log.e("[UpdateAppUtils]", content ?: "")
    }
    return isDebug
}
