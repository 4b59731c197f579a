/*
 * Shows a centered information dialog, 85% of the screen wide, whose only wired view is the
 * tv_know_info text, which dismisses the dialog when tapped. Views come from a cache that is
 * filled on demand from the root view and emptied when that view is destroyed.
 */
package com.valtaza.agent.order.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R

import kotlin.math.roundToInt

import viewext.throttleClick

/**
 * 展示说明信息的弹窗
 */
class AgentTopNoteDisplayDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a view in the fragment's root view and caches it; null while there is no root view
    private fun <T : View> requireViewById(@IdRes id: Int): T? {
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        @Suppress("UNCHECKED_CAST")
        return found as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_agent_top_note_display, window?.findViewById(android.R.id.content), false)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 85% of the screen width, rounded, so a 720 px screen gives 612 px.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references to the destroyed views so that, if the view is created again,
        // lookups find the new views instead of the stale ones.
        viewCache.clear()
    }


    private fun setupButtons() {

        requireViewById<TextView>(R.id.tv_know_info)!!.throttleClick { dismiss() }
    }


}
