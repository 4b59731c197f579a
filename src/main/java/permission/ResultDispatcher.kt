package permission

import android.app.Activity
import android.content.Intent

/**
 * Hands the permission results that an activity receives to the request that asked for them. Each
 * base activity forwards its onRequestPermissionsResult here.
 */
class ResultDispatcher private constructor() {

    private val pending = HashMap<Int, (Activity, Array<out String>, IntArray) -> Unit>()
    private val settings = HashMap<Int, () -> Unit>()

    /** The next result for requestCode goes to onResult. */
    fun register(requestCode: Int, onResult: (Activity, Array<out String>, IntArray) -> Unit) {
        pending[requestCode] = onResult
    }

    /** Coming back from the settings page opened with requestCode runs onBack. */
    fun registerSettings(requestCode: Int, onBack: () -> Unit) {
        settings[requestCode] = onBack
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        pending.remove(requestCode)?.invoke(activity, permissions, grantResults)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        settings.remove(requestCode)?.invoke()
    }

    companion object {
        /** Added to a request code while its request waits for the settings page. */
        const val SETTINGS_OFFSET = 0x4000

        private val INSTANCE = ResultDispatcher()

        @JvmStatic
        fun getInstance(): ResultDispatcher = INSTANCE
    }
}
