package app.util

/** The plain form: `showMessage(wrap.msg)`; null or empty text shows nothing. */
fun showMessage(msg: String?) = msg.showShortToast()
