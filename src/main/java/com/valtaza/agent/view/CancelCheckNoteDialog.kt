/*
 * A dialog that asks for a note when a review is rejected or approved, and hands the typed text to
 * a caller-supplied callback. The caller sets the callback and puts "check_type" into the
 * arguments before showing the dialog. onCreateView inflates the layout on a transparent window.
 * onViewCreated reads "check_type" to pick the heading and the input hint, then wires the two
 * buttons. The confirm button sends the text and closes the dialog; the other button only closes
 * it.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.CommonUtils
import com.valtaza.agent.R
import viewext.throttleClick

@SuppressLint("ValidFragment")
class CancelCheckNoteDialog :
    DialogFragment() {
    companion object {}

    /**
     * Held only in memory and not written to saved state, so a recreated dialog has no callback
     * until one is set again.
     */
    private var resultCallback: ((result: String) -> Unit)? = null

    fun setResultCallback(block: (result: String) -> Unit) {
        this.resultCallback = block
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        val window = getDialog()?.window

        val view: View = inflater.inflate(R.layout.prompt_cancel_check_note, container, false)
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // check_type 1: rejecting the review, 2: approving it
        val checkType = arguments?.getInt("check_type")
        // getInt returns 0 for a missing key, so a null checkType happens only when no arguments
        // were set; for example, arguments without "check_type" give 0, which reaches the last
        // branch and leaves the heading unchanged.
        val cancelTitle = if (checkType != null && checkType == 1) {
            requireView().findViewById<TextView>(R.id.prompt_cancel_content).text = "确认审核是否拒绝"
            "请输入拒绝原因"
        }else if(checkType != null && checkType == 2) {
            requireView().findViewById<TextView>(R.id.prompt_cancel_content).text = "确认审核是否通过"
            "请输入通过原因"
        }else{
            "请输入原因"
        }

        // The hint joins the prompt chosen above with a length note; the text itself is not
        // checked against that length anywhere in this class.
        requireView().findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).hint =
            CommonUtils.concatStrings(cancelTitle, "（20字以内）")

        arguments?.getBoolean("batch_type")

        requireView().findViewById<AppCompatButton>(R.id.prompt_ok)
            .throttleClick() {
                // The text is passed exactly as entered, so an empty string can reach the
                // callback.
                resultCallback?.invoke(requireView().findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).text.toString())
                // Closes the dialog after the callback, so the callback runs while the view still
                // exists.
                dismiss()
            }
        requireView().findViewById<AppCompatButton>(R.id.prompt_delete)
            .throttleClick() {
                dismiss()
            }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
