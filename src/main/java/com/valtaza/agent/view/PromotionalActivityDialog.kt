/*
 * Shows a promotional message and reports a tap on its selection area through a callback. The text
 * comes from the "content_promotional" argument, which is read into content during onCreateView.
 * onViewCreated then puts that text into the title view and attaches the click handler.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import modifier.click
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

class PromotionalActivityDialog : DialogFragment() {

    /**
     * Empty until readArguments runs, and stays empty if the fragment has no arguments at all.
     */
    private var content = ""
    private val viewCache = mutableMapOf<Int, View>()
    private var callback: ((Any) -> Unit)? = null

    // Looks up a view in the fragment's root view, caching the result by id.
    fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null } as T?
    }

    fun readArguments() {
        arguments?.let {
            // When arguments exist but lack this key, the default string resource is used instead.
            content = it.getString("content_promotional", StringUtils.getString(R.string.content_promotional_default))
        }
    }

    /**
     * Builds and returns a separate dialog carrying the content; the dialog it is called on is
     * left unchanged.
     */
    fun newInstance(content: String): PromotionalActivityDialog {
        val dialog = PromotionalActivityDialog()
        val args = Bundle()
        args.putString("content_promotional", content)
        dialog.arguments = args
        return dialog
    }

    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.apply { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        val view = inflater.inflate(R.layout.dialog_promotional_activity, container, false)

        readArguments()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViewCached<AppCompatTextView>(R.id.tv_promotional_activity_title)!!.text = content
        findViewCached<ConstraintLayout>(R.id.cons_promotion_select)!!.click {
            // Nothing dismisses the dialog here, so it stays open after the callback runs.
            callback?.invoke("")
        }
    }
}
