/*
 * Shows a confirm/cancel dialog whose title, message and button labels come from constructor
 * arguments. The texts and the cancelGone flag are written to the saved state and read back in
 * onCreate. A fragment the framework recreates with default arguments therefore shows the same
 * texts again. onCreate runs before onCreateView and onViewCreated, which then inflate the layout
 * and bind the views. Callers attach callbacks through onConfirmListener and onCancelListener
 * before the buttons are pressed.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.clipboard.onClickThrottled
import com.valtaza.agent.R

class CustomizeDialog(
    private var title: String = "",
    private var content: String = "",
    private var cancel: String = "",
    private var cancelGone: Boolean = false,
    private var confirm: String = ""
) : DialogFragment() {
    private var onConfirm: ((Any) -> Unit)? = null
    private var onCancel: ((Any) -> Unit)? = null
    fun onConfirmListener(block: (Any) -> Unit) {
        onConfirm = block
    }

    fun onCancelListener(block: (Any) -> Unit) {
        onCancel = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on first creation, so the constructor values stay. On restore, each missing key
        // falls back to the current field.
        savedInstanceState?.let {
            title = it.getString("title1") ?: title
            content = it.getString("content1") ?: content
            cancel = it.getString("cancel1") ?: cancel
            cancelGone = it.getBoolean("cancelGone", cancelGone)
            confirm = it.getString("confirm") ?: confirm
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title1", title)
        outState.putString("content1", content)
        outState.putString("cancel1", cancel)
        outState.putBoolean("cancelGone", cancelGone)
        outState.putString("confirm", confirm)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets only the inflated layout's own background show,
        // instead of the window's default one.
        val window = dialog?.window
        val view: View = inflater.inflate(R.layout.dialog_layout, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        val btnNo: TextView = view.findViewById<TextView>(R.id.tv_cancel)
        val btnYes: TextView = view.findViewById<TextView>(R.id.tv_confirm)
        val messages: TextView = view.findViewById<TextView>(R.id.tv_content)
        val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)

        // The literal title "gone" hides the title view; its text is still set below, so it would
        // reappear if visibility were changed.
        if (title == "gone") {
            titleView.visibility = View.GONE
        }
        if (cancelGone) {
            btnNo.visibility = View.GONE
        }

        titleView.text = title

        btnNo.text = cancel
        messages.text = content
        btnYes.text = confirm
        // Confirm only calls its callback with an empty string and leaves the dialog open, so the
        // caller decides when to dismiss. Cancel calls its callback first and then dismisses.
        btnYes.onClickThrottled(
            block = {
                onConfirm?.invoke("")
            }
        )
        btnNo.onClickThrottled(
            block = {
                onCancel?.invoke("")
                this@CustomizeDialog.dismiss()
            }
        )
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df");
    }


}
