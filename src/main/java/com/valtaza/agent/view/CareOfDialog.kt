/*
 * A bottom-anchored dialog with two text actions that send 0 or 1 to a caller-supplied callback
 * and then close. onCreateView inflates the layout, then makes the window transparent, full width
 * and bottom-aligned. onViewCreated calls bindClicks to attach the handlers.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

class CareOfDialog :
    DialogFragment() {
    private var resultCallback: ((result: Any) -> Unit)? = null

    /**
     * Uses requireView, so it must run only after the view exists, as onViewCreated does; an
     * earlier call throws IllegalStateException. Cancel sends 0 and success sends 1, and both then
     * dismiss.
     */
    fun bindClicks() {
        requireView().findViewById<TextView>(R.id.tv_care_cancel)
            .throttleClick() { view ->
                resultCallback?.invoke(0)
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.tv_care_success)
            .throttleClick() { view ->
                resultCallback?.invoke(1)
                dismiss()
            }
    }

    fun setResultCallback(block: (result: Any) -> Unit) {
        this.resultCallback = block
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        val window = getDialog()?.window

        val view = inflater.inflate(
            R.layout.prompt_care_of_dialog,
            window?.findViewById<ViewGroup>(android.R.id.content), false
        )
        // A null dialog window makes these !! calls throw, so the fragment must be shown as a
        // dialog.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return view
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }

}
