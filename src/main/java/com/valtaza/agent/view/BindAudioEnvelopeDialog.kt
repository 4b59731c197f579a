/*
 * Shows a tip dialog with a title, a first line and an optional store line, and reports a tap on
 * the pick-up button through a callback. The setters only store values, and bindViews reads them
 * once in onViewCreated, so they must be called before the view is created to take effect.
 * Defaults come from string resources when the fragment is constructed.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.clipboard.ViewClickThrottle

class BindAudioEnvelopeDialog : DialogFragment() {
    private var clickCallback: ((Any) -> Unit)? = null
    private var titleText = StringUtils.getString(R.string.tip_dialog_title)
    private var firstLineText = StringUtils.getString(R.string.get_one)
    /**
     * An empty name means the associated-store line is left as the layout defines it.
     */
    private var storeName = ""

    fun setTexts(text: String, textFirst: String = StringUtils.getString(R.string.get_one)) {
        titleText = text
        firstLineText = textFirst
    }

    fun setClickCallback(block: (Any) -> Unit) {
        clickCallback = block
    }

    fun setStoreName(name: String) {
        storeName = name
    }

    /**
     * Only the window background is cleared; size and gravity keep the dialog defaults.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_bind_audio_red_envelope, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        view.findViewById<TextView>(R.id.bindAudioTitle).text = titleText
        view.findViewById<TextView>(R.id.redEnvelopFirstTv).text = firstLineText
        // Builds the line from two 13sp spans: the shop label in gray, then the store name in bold
        // black. The true argument makes the size scale-independent pixels.
        if (storeName.isNotEmpty()) {
            SpanUtils.with(view.findViewById(R.id.associatedStoreName))
                .append(StringUtils.getString(R.string.relevanceShop))
                .setFontSize(13, true).setForegroundColor(
                    ColorUtils.getColor(R.color.gray_666666))
                .append(storeName)
                .setFontSize(13, true).setForegroundColor(
                    ColorUtils.getColor(com.valtaza.network.R.color.black))
                .setBold()
                .create()
        }

        ViewClickThrottle.onClickThrottled(view.findViewById<AppCompatTextView>(R.id.goToPickUp)) {
            clickCallback?.invoke("")
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }
}
