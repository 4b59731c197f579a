/*
 * Shows a full-window DialogFragment with a transparent background around the dialog_description
 * layout. onCreateView inflates the layout and onViewCreated wires the close text. Tapping close
 * only invokes the listener with an empty string and does not dismiss the dialog, so closing is
 * left to whoever set the listener.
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
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

class DescriptionDialog : DialogFragment() {

    private var listener: ((Any?) -> Unit)? = null

    fun setListener(block: (Any?) -> Unit) {
        listener = block
    }

    fun bindCloseButton(view: View?) {
        // This returns without binding when the view is null or the layout has no close_txt.
        val btn = view?.findViewById<TextView>(R.id.close_txt) ?: return
        btn.onClickThrottled { listener?.invoke("") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCloseButton(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
