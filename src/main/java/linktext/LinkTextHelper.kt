package linktext

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class LinkTextHelper {

    /**
     * Shows [linkText] followed by [suffix] in [textView], the part of [linkText] from its first
     * "《" to its end in the link colour. The click itself is bound by the caller.
     */
    fun applyLinkSpan(
        context: Context,
        textView: TextView,
        linkText: String,
        suffix: String,
        @ColorRes colorRes: Int
    ) {
        val start = linkText.indexOf('《').coerceAtLeast(0)
        val text = SpannableStringBuilder(linkText).append(suffix)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start, linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = text
    }
}
