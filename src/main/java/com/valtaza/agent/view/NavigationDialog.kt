/*
 * Shows a full-width sheet anchored to the bottom of the screen, with three action buttons and a
 * cancel button. The window is styled in onCreateView and the buttons are wired in onViewCreated.
 * Callers register a block for each action, and a click runs that block at that moment. Only the
 * cancel button closes the dialog itself.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import viewext.onClick

class NavigationDialog : DialogFragment() {
    /**
     * Handlers start as null and are not kept when the fragment is recreated, so until a setter is
     * called again a click on that button does nothing.
     */
    private var onTertiaryClick: ((Any) -> Unit)? = null
    private var onPrimaryClick: ((Any) -> Unit)? = null
    private var onSecondaryClick: ((Any) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This throws if the fragment has no dialog, so it must be shown as a dialog.
        val window = dialog?.window!!
        val view = inflater.inflate(
            R.layout.employee_dialog_navigation,
            window.findViewById(android.R.id.content),
            false
        )

        window.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setWindowAnimations(R.style.BottomSheetWindowStyle)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons(view)
    }

    private fun bindButtons(view: View?) {
        // The three action buttons are looked up as optional, and one missing from the layout is
        // simply left unbound; the cancel button is required.
        val primaryButton = view?.findViewById<TextView?>(R.id.btn_takeout)
        val secondaryButton = view?.findViewById<TextView?>(R.id.btn_baidu)
        val tertiaryButton = view?.findViewById<TextView?>(R.id.btn_gaode)
        val dismissButton = view!!.findViewById<TextView>(R.id.btn_cancel)

        primaryButton?.onClick {
            // The handler is read at click time, so a setter called after binding still takes
            // effect; the receiver passed is a fixed string with no click data.
            onPrimaryClick?.invoke("")
        }
        secondaryButton?.onClick {
            onSecondaryClick?.invoke("")
        }
        tertiaryButton?.onClick {
            onTertiaryClick?.invoke("")
        }
        dismissButton.onClick {
            dismiss()
        }
    }

    fun setOnPrimaryClick(block: Any.() -> Unit) {
        onPrimaryClick = block
    }

    fun setOnSecondaryClick(block: Any.() -> Unit) {
        onSecondaryClick = block
    }

    fun setOnTertiaryClick(block: Any.() -> Unit) {
        onTertiaryClick = block
    }
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

}
