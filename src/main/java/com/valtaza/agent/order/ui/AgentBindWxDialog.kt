/*
 * Shows a centered dialog, 85% of the screen wide, that asks the user to bind WeChat and offers to
 * open PersonalActivity. onCreateView inflates the layout and sizes the window. onViewCreated then
 * reads the arguments into tipType and tipContent, applies them to the views and wires the
 * buttons. Views come from a per-instance cache that needs the root view, so lookups only run from
 * onViewCreated onward.
 */
package com.valtaza.agent.order.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.PersonalActivity

import kotlin.math.roundToInt

import viewext.throttleClick

/**
 * 绑定微信的弹窗
 */
class AgentBindWxDialog : DialogFragment() {

    companion object {}

    /**
     * Only the value 1 shows the bottom button row. Any other value, including the default 0,
     * hides it.
     */
    private var tipType = 0
    /**
     * Keeps this default only when there are no arguments. If arguments exist but lack
     * tip_content_key, it becomes an empty string.
     */
    private var tipContent: String? = StringUtils.getString(R.string.tip_content_default)
    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a view in the fragment's root view and caches it; null while there is no root view
    private fun <T : View> requireViewById(@IdRes id: Int): T? {
        var found = viewCache[id]
        if (found == null) {
            // A miss while the root view is absent is not cached, so a later call tries the lookup
            // again.
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        @Suppress("UNCHECKED_CAST")
        return found as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_agent_bind_wx, window?.findViewById(android.R.id.content), false)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 85% of the screen width, rounded, so a 1080 px screen gives 918 px. Height
        // follows the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Taps outside the dialog do not close it, but the buttons and the close icon do.
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyArguments()
        setupButtons()
    }

    private fun applyArguments() {
        arguments?.let {
            tipType = it.getInt("tip_type_key", 0)
            tipContent = it.getString("tip_content_key", "")
        }

        if (tipType == 1) {

            requireViewById<LinearLayout>(R.id.LL_bottom_view)!!.visibility = View.VISIBLE
            requireViewById<TextView>(R.id.tv_dialog_content)!!.text = tipContent
        } else {

            requireViewById<LinearLayout>(R.id.LL_bottom_view)!!.visibility = View.GONE
            requireViewById<TextView>(R.id.tv_dialog_content)!!.text = tipContent
        }
    }


    private fun setupButtons() {

        requireViewById<Button>(R.id.bt_confirm)!!.throttleClick {
            PersonalActivity.start(requireContext())
            dismiss()
        }

        requireViewById<Button>(R.id.bt_cancel)!!.throttleClick { dismiss() }

        requireViewById<ImageView>(R.id.iv_close)!!.throttleClick { dismiss() }
    }


}
