/*
 * Passes debug and error messages to Android's Log; it is open, so a subclass can send them
 * elsewhere.
 */
package aegis

import android.util.Log

/** The telemetry pipeline's log. */
open class Logger {
    open fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    open fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
