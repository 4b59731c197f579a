/*
 * Edits a note in a dialog whose text box is prefilled from the note field. The confirm button
 * passes the current text to the registered callback without closing the dialog. The delete button
 * only dismisses. The note field survives recreation through the saved-instance bundle.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.onClick

/**
 * The default value gives a no-argument constructor, which recreation uses; onCreate then restores
 * the note.
 */
class NotRelatedDialog(private var note: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // A missing key keeps the constructor value.
            note = it.getString("note") ?: note
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This saves the field, not the edited text box content.
        outState.putString("note", note)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window

        val view = inflater.inflate(R.layout.employee_dialog_not_related, container, false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons(view)
    }

    private fun bindButtons(view: View?) {
        requireView().findViewById<AppCompatEditText>(R.id.ed_not_note).setText(note)
        val btnSendShopDelete = requireView().findViewById<AppCompatButton>(R.id.btn_send_shop_delete)
        btnSendShopDelete.onClick {
            this.dismiss()
        }

        val btnSendShopConfirm = requireView().findViewById<AppCompatButton>(R.id.btn_send_shop_confirm)
        btnSendShopConfirm.onClick {
            // The text is read at click time, so it includes edits. The dialog stays open, and
            // after recreation the callback is null until it is set again.
            onSendCallback?.invoke(requireView().findViewById<AppCompatEditText>(R.id.ed_not_note).text.toString())
        }
    }

    private var onSendCallback: ((String) -> Unit)? = null
    fun setOnSendCallback(block: String.() -> Unit) {
        onSendCallback = block
    }
}
