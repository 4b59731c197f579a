/*
 * Shows a confirm/cancel dialog whose message and two button labels travel as fragment arguments.
 * newInstance packs the three strings into a Bundle. onCreateView inflates the layout and calls
 * readArguments to copy them into fields. onViewCreated then calls bindViews, which needs those
 * fields already filled. Confirm clicks go to the callback set through setConfirmCallback.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import app.clipboard.ViewClickThrottle

class JumpToDialog : DialogFragment() {

    companion object {
        fun newInstance(
            content1: String,
            cancel1: String,
            confirm: String,

        ) = JumpToDialog().apply {
            // Passing the strings as arguments, not as constructor fields, lets the framework
            // restore them when it recreates the fragment.
            arguments = Bundle().apply {
                putString("content", content1)
                putString("cancel", cancel1)
                putString("confirm", confirm)
            }
        }
    }


    private var content: String = ""

    private var cancelText: String = "取消"

    private var sureText: String = "确定"

    private var confirmCallback: ((Any) -> Unit)? = null
    private var cancelCallback: ((Any) -> Unit)? = null
    private var dismissCallback: ((Any) -> Unit)? = null
    private var showCancel: Boolean = true


    /**
     * Each getString falls back to its default when the key is missing or holds null. With no
     * arguments at all, the field initializers stay in effect.
     */
    fun readArguments() {
        arguments?.run {
            content = getString("content", "")
            cancelText = getString("cancel", "取消")
            sureText = getString("confirm", "确定")
        }
    }

    fun bindViews(container: View) {
        val bt_cancel: AppCompatButton = container.findViewById(R.id.bt_cancel)
        val bt_sure: AppCompatButton = container.findViewById(R.id.bt_confirm)
        val text_content: TextView = container.findViewById(R.id.title_text)
        bt_cancel.text = cancelText
        bt_sure.text = sureText
        text_content.text = content

        // 角色 0 和 4 使用另一种确认按钮背景
        val u = PrefsCache.getUser()
        if(u==0||u==4){
            bt_sure.background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_sh)
        }

        // Confirm only invokes the callback, so the dialog stays open unless the callback
        // dismisses it.
        ViewClickThrottle.throttleClick(bt_sure) {
            confirmCallback?.invoke("")
        }

        ViewClickThrottle.throttleClick(bt_cancel) {
            if (cancelCallback == null) {
                dismiss()
            }
            cancelCallback?.invoke("")
        }

        if (showCancel == true) {
            bt_cancel.visibility = View.VISIBLE
        } else {
            bt_cancel.visibility = View.GONE
            // When the cancel button is hidden, this background replaces the role-based drawable
            // set earlier in this method.
            bt_sure.setBackgroundResource(R.drawable.btn_bg_theme_r)
        }
    }


    fun setConfirmCallback(block: (Any) -> Unit) {
        confirmCallback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.layout_dialog_normal, container, false)
        // readArguments runs here, before onViewCreated, so bindViews sees the argument values and
        // not the initializer defaults.
        readArguments()
        return view
    }



    override fun onDestroy() {
        super.onDestroy()
        dismissCallback?.invoke("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

}
