/*
 * Tracks activities in a stack, reachable through a lazily created shared instance, so they can be
 * finished singly or all together; finishAllAndKill also asks the system to kill the package's
 * background processes.
 */
package activitystack

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

class ActivityStack {
    private val activities = Stack<Activity>()

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
        // Cleared only after the loop, so finishing never changes the stack while it is iterated.
        activities.clear()
    }

    fun finishAllAndKill(context: Context) {
        finishAll() // 首先关闭所有的Activity

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.killBackgroundProcesses(context.packageName)

        System.gc() // 建议进行垃圾回收
    }


    fun finishAndRemove(activity: Activity) {
        if (activities.contains(activity)) {
            activity.finish()
            activities.remove(activity)
        }
    }

    companion object {
        private val instanceLazy = lazy { ActivityStack() }
        fun getInstanceLazy(): ActivityStack = instanceLazy.value
    }
}
