/*
 * Builds a full-width dialog whose tip text depends on an "apply_option" argument and runs a
 * caller-supplied action when the user confirms. Callers register the action with onConfirm, and
 * bindViews wires both buttons once the view exists.
 */
package com.valtaza.agent.activity.kpi.visit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

/**
 * 确认处置冰箱的弹框
 */
class AssetAbandonedDialog : DialogFragment() {
    /**
     * Stays null until onConfirm is called, and then confirming only dismisses the dialog.
     */
    private var confirmAction: (() -> Unit)? = null

    fun onConfirm(block: () -> Unit) {
        confirmAction = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        // Inflating against the window's content view gives the root its layout params without
        // attaching it, and assumes the dialog and window already exist here.
        val v = inflater.inflate(
            R.layout.dialog_asset_abandoned,
            window!!.findViewById(Window.ID_ANDROID_CONTENT),
            false
        )
        // The transparent background lets the layout's own background show, and the window spans
        // the full width while its height wraps the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()

    }

    private fun bindViews() {

        // Without arguments the tip keeps the layout's default text.
        arguments?.also {
            var orderActionString = StringUtils.getString(R.string.abandoned)
            // Only option 1 picks the disuse wording; any other value, or a missing key read as 2,
            // keeps the abandoned wording.
            when (it.getInt("apply_option", 2)) {
                1 -> orderActionString = StringUtils.getString(R.string.disuse)
            }
            requireView().findViewById<TextView>(R.id.tv_tip).text = "是否确认$orderActionString" + "该冰箱！"
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).onClickThrottled {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_to_sure).onClickThrottled {
            // The dialog closes first, then the registered action runs, if there is one.
            dismiss()
            confirmAction?.invoke()
        }
    }


}
