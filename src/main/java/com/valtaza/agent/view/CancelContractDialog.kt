/*
 * A confirmation dialog that shows a caller-given message and reports a tap on its confirm button.
 * The message is restored from saved state in onCreate. onViewCreated then puts it into the layout
 * and wires the buttons. Confirm only fires the callback, while the other button closes the
 * dialog.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

/**
 * The text is held in the constructor and kept in the saved state for a recreated fragment.
 */
class CancelContractDialog(private var content : String = "") :
    DialogFragment() {
    /**
     * Not kept in saved state; after recreation it stays null until setCallback is called again.
     */
    private var callback: ((Any) -> Unit)? = null

    fun setCallback(block: (Any) -> Unit) {
        this.callback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // If the key is missing, the value held at construction is kept; a system-recreated
            // instance is built with the default "".
            content = it.getString("content") ?: content
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content", content)
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        val window = getDialog()?.window

        val view: View = inflater.inflate(R.layout.prompt_cancel_contract, container, false)
        // A transparent window background lets the layout's own shape show through.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.prompt_cancel_content)
            .text = content
        requireView().findViewById<AppCompatButton>(R.id.prompt_ok)
            .throttleClick() {
                // The callback always receives an empty string and the dialog stays open, so the
                // callback's owner must close it.
                callback?.invoke("")
            }

        requireView().findViewById<AppCompatButton>(R.id.prompt_delete)
            .throttleClick() {
                dismiss()
            }
    }
}
