/*
 * Shows a full-width birthday greeting dialog with a check button and a close icon. onCreateView
 * inflates the layout, makes the window background transparent and sizes it; onViewCreated reads
 * the title argument and wires both buttons. The check button calls the listener set through
 * setOnCheckListener with 0 and then dismisses; the close icon only dismisses.
 */
package com.valtaza.agent.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import app.clipboard.ViewClickThrottle

class SystemHappyBirthdayDialog : DialogFragment() {

    companion object {}

    /**
     * Set by parseArguments from "title_info"; the empty-string default also covers a missing key.
     */
    private var title : String = ""
    private var callback: ((Int) -> Unit)? = null
    private fun parseArguments() {
        arguments?.let {
            title = it.getString("title_info", "")
        }
    }

    fun setOnCheckListener(block: (Int) -> Unit) {
        callback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws when no dialog window exists.
        val window = dialog?.window!!
        val view = inflater.inflate(R.layout.dialog_system_birthday, window.findViewById(android.R.id.content), false)
        window.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT) )
        // MATCH_PARENT lets the window fill its parent's width; height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()

        val btn = requireView().findViewById<Button>(R.id.bt_go_check)
        // With no such button in the layout, no check handler is set.
        if (btn != null) {
            ViewClickThrottle.onClickThrottled(btn) {
                // A listener that was never set is skipped, but the dialog still closes.
                callback?.invoke(0)
                dismiss()
            }
        }

        val igClose = requireView().findViewById<ImageView>(R.id.ig_close_view)
        ViewClickThrottle.onClickThrottled(igClose) {
            this.dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
