package helpers

import android.app.Activity
import android.view.WindowManager

object ActivitySetup {

    /** Lets the window shrink above the keyboard, so a web page's input fields stay in view. */
    fun prepare(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
