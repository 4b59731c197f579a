/*
 * Shows the layout_red_envelope layout in a DialogFragment with a transparent window background.
 * onViewCreated wires two image buttons: cancel dismisses the dialog. Confirm only invokes the
 * listener with an empty string and leaves the dialog open, so dismissing after confirmation is
 * the listener's job.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

class EnvelopeDialog : DialogFragment() {

    private var listener: ((Any?) -> Unit)? = null

    fun setListener(block: (Any?) -> Unit) {
        listener = block
    }


    fun bindButtons(view: View) {
        val cancelBtn = view.findViewById<ImageView>(R.id.cancel_btn)
        val confirmBtn = view.findViewById<ImageView>(R.id.sure_btn)
        cancelBtn.onClickThrottled { dismiss() }
        // If no listener was set, confirm does nothing.
        confirmBtn.onClickThrottled { listener?.invoke("") }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_red_envelope, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
