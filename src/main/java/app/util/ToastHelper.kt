package app.util

/** Short and long toasts; null or empty text shows nothing. */
object ToastHelper {
    fun show(msg: String?) = msg.showShortToast()
    fun showShort(msg: String?) = msg.showShortToast()
    fun showMessage(msg: String?) = msg.showShortToast()
    fun showLongMsg(msg: String?) = msg.showLongToast()
}

/** The plain form: `showMessage(wrap.msg)`. */
fun showMessage(msg: String?) = msg.showShortToast()

