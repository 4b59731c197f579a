/*
 * Shows a system message dialog at 90% of the screen width, with a title and description from an
 * ItemSystemMsg stored in the arguments under "sysMsg". onCreateView inflates the layout and
 * styles the window if one exists; onViewCreated parses the arguments, fills the two text views
 * and wires the buttons. The check button passes the message id to the listener and dismisses; the
 * close icon only dismisses.
 */
package com.valtaza.agent.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ItemSystemMsg
import app.clipboard.ViewClickThrottle
import kotlin.math.roundToInt

class SystemMsgEvenDialog : DialogFragment() {

    companion object {
        const val TITLE_KEY = "title"
        const val CONTENT_KEY = "content"
        const val ID_KEY = "id"
    }

    /**
     * Stays null when no "sysMsg" entry was supplied; the text views then keep their layout text.
     */
    private var message: ItemSystemMsg? = null
    private var callback: ((Int) -> Unit)? = null
    private fun parseArguments() {
        arguments?.let {
            message = it.getParcelable("sysMsg")
        }
    }

    fun setOnCheckListener(block: (Int) -> Unit) {
        callback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Safe calls are used here, so without a window the view is still inflated and only the
        // window styling is skipped.
        val window = dialog?.window;
        val view = inflater.inflate(R.layout.dialog_sys_even, container, false)
        window?.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT))
        // For a 1080 px wide screen this gives 1080 × 0.9 = 972 px.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()

        message?.let { item ->
            requireView().findViewById<TextView>(R.id.tv_sys_title).apply {
                // A null title or description is shown as empty text.
                text = item.title ?: ""
            }

            requireView().findViewById<TextView>(R.id.tv_sys_content).apply {
                text = item.describe ?: ""
            }

        }
        val btn = requireView().findViewById<Button>(R.id.bt_go_check)
        if (btn != null) {
            ViewClickThrottle.onClickThrottled(btn) {
                // Passes 0 when there is no message or no id, so the listener always receives an
                // Int.
                callback?.let { it(message?.id ?: 0) }
                dismiss()
            }
        }

        val igClose = requireView().findViewById<ImageView>(R.id.ig_close_view)
        // The close icon skips the listener and only dismisses.
        ViewClickThrottle.onClickThrottled(igClose) {
            this.dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
