/*
 * A dialog that collects a reason for cancelling a contract and passes it to a caller-supplied
 * callback. onCreateView inflates the layout on a transparent window, and onViewCreated wires the
 * buttons. Confirm checks that the input is not empty: if it is, a toast is shown; otherwise the
 * text goes to the callback. The other button closes the dialog.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import viewext.throttleClick

@SuppressLint("ValidFragment")
class CancelContractNoteDialog :
    DialogFragment() {
    /**
     * Held only in memory; a recreated dialog has no callback until setResultCallback runs again.
     */
    private var resultCallback: ((result: String) -> Unit)? = null

    public fun setResultCallback(block: (result: String) -> Unit) {
        this.resultCallback = block
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        val window = getDialog()?.window

        val view: View = inflater.inflate(R.layout.prompt_cancel_contract_note, container, false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //取消合同
        requireView().findViewById<AppCompatButton>(R.id.prompt_ok)
            .throttleClick() {
                var otherFeedbackEdit = requireView().findViewById<AppCompatEditText>(R.id.otherFeedbackEdit)
                // Only length zero is rejected, so input of spaces only, such as "   " with length
                // 3, is accepted and passed on.
                if(otherFeedbackEdit.text.toString().length == 0){
                    ToastUtils.showLong("请输入取消原因")
                }else{
                    // The dialog is not dismissed here, so the callback's owner decides when to
                    // close it.
                    resultCallback?.invoke(requireView().findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).text.toString())
                }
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
