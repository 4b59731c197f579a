/*
 * Shows a long or short toast through ToastUtils and skips null and empty strings; the plain-call
 * form forwards to the short variant.
 */
package app.util

import com.blankj.utilcode.util.ToastUtils

fun String?.showLongToast() {
    if (isNullOrEmpty()) {
        return
    }
    ToastUtils.showLong(this)
}

fun String?.showShortToast() {
    if (isNullOrEmpty()) {
        return
    }
    ToastUtils.showShort(this)
}

/** The plain form: `showShortToast(it.msg)`. */
@JvmName("showShortToastOf")
fun showShortToast(msg: String?) = msg.showShortToast()
