/*
 * Shows the dialog_success layout on a transparent window; its confirm button dismisses the dialog
 * and then calls the stored listener.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

/**
 * Tells the user that a card exchange went through. Confirm closes the dialog and then runs the
 * listener (the exchange screens finish there).
 */
class successDialog : DialogFragment() {

    /**
     * Kept only in memory, so a dialog the system recreates has a null listener and confirm then
     * only dismisses.
     */
    private var listener: ((Any?) -> Unit)? = null

    fun setListener(block: (Any?) -> Unit) {
        listener = block
    }

    /**
     * Wraps a no-argument block and ignores the value the listener is called with.
     */
    fun setOnConfirmListener(block: () -> Unit) = setListener { block() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Clears the window's own background so only the inflated layout's drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.confirm_btn).onClickThrottled {
            // Dismisses before calling the listener, which receives an empty string whichever
            // setter installed it.
            dismiss()
            listener?.invoke("")
        }
    }
}
