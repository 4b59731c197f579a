/*
 * Asks for a number in a dialog and passes the typed integer, together with the oid the dialog was
 * built with, to the listener set through setOnCommitListener. onViewCreated calls bindButtons
 * once the layout is inflated, and both buttons use throttleClick.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import viewext.throttleClick
import com.valtaza.agent.R

class SelectNumberDialog(
    var oid: Int = 0
) : DialogFragment() {

    /**
     * When no listener is set, commit only closes the dialog.
     */
    private var callback: ((oid: Int, number: Int) -> Unit)? = null

    fun setOnCommitListener(block: (oid: Int, number: Int) -> Unit) {
        callback = block
    }

    fun bindButtons(view: View) {
        val cancelBtn = view.findViewById<TextView>(R.id.dialog_cancel_TV)
        val commitBtn = view.findViewById<TextView>(R.id.dialog_commit_TV)
        val numberEdit = view.findViewById<EditText>(R.id.dialog_number_ET)
        commitBtn.apply {
            throttleClick {
                // The field is read before dismiss(); text that is not a number keeps the dialog open.
                val number = numberEdit.text.toString().toIntOrNull() ?: return@throttleClick
                dismiss()
                // The listener runs after dismiss() and receives oid unchanged; for example, "12"
                // gives 12, while "" or "1.5" leaves the dialog open.
                callback?.invoke(oid, number)
            }
        }
        cancelBtn.apply {
            throttleClick {
                // Cancel closes the dialog without calling the listener.
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_select_number, container, false)
        // The transparent window background lets the layout's own background set the dialog's
        // look.
        val window = dialog?.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons(view)
    }
}
