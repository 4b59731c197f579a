/*
 * copy and copyToClipboard forward to copyText, which sets a plain-text clip and confirms it with
 * a toast.
 */
package app.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.ToastUtils

/** Puts text on the system clipboard and says so in a toast. */
object ClipboardHelper {
    fun copyText(context: Context, text: String?) {
        // Returns with no toast when the clipboard service is unavailable.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // A null text becomes an empty clip.
        manager.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
        ToastUtils.showShort("已复制")
    }

    fun copy(context: Context, text: String?) = copyText(context, text)

    fun copyToClipboard(context: Context, text: String?) = copyText(context, text)
}
