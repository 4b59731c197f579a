package app.clipboard

import android.content.Context
import com.blankj.utilcode.util.ToastUtils

/**
 * Shows a message as a toast; long is the long duration. An empty message shows nothing.
 */
object ToastHelper {
    /** Where the messages go: a toast, unless a caller sets another sink. */
    fun interface MessageSink {
        fun showToast(msg: String?)
    }

    var messageSink: MessageSink = MessageSink { show(it) }

    fun show(msg: String?, long: Boolean = false) {
        if (msg.isNullOrEmpty()) return
        if (long) ToastUtils.showLong(msg) else ToastUtils.showShort(msg)
    }

    fun show(context: Context?, msg: String?) = show(msg)

    fun showShort(msg: String?) = show(msg, false)

    fun showLongMsg(msg: String?) = show(msg, true)

    fun showMessage(msg: String?, long: Boolean = false) = show(msg, long)

    fun showWithFlag(msg: String?, long: Boolean) = show(msg, long)
}
