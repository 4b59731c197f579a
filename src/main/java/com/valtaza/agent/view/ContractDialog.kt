/*
 * A dialog fragment that shows a title and a body passed through newInstance's arguments, with
 * throttled confirm and cancel buttons. onCreateView clears the window background, and
 * onViewCreated fills both texts and wires the buttons to the listener field.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

/**
 * 签约提醒：标题、说明，确定与取消。确定只回调，关闭由回调决定；取消直接关闭。
 */
class ContractDialog : DialogFragment() {

    companion object {
        /**
         * The keys "title" and "content" must match the reads in onViewCreated.
         */
        fun newInstance(title: String, content: String) = ContractDialog().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("content", content)
            }
        }
    }

    /**
     * The only call passes an empty string, so the Any argument carries no data.
     */
    private var confirmListener: ((Any) -> Unit)? = null

    fun setOnConfirmListener(block: (Any) -> Unit) {
        confirmListener = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.dialog_contract, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments show empty text rather than failing.
        view.findViewById<TextView>(R.id.contract_title).text = arguments?.getString("title").orEmpty()
        view.findViewById<TextView>(R.id.contract_content).text = arguments?.getString("content").orEmpty()
        view.findViewById<AppCompatButton>(R.id.contract_confirm).throttleClick {
            confirmListener?.invoke("")
        }
        view.findViewById<AppCompatButton>(R.id.contract_cancel).throttleClick {
            dismiss()
        }
    }
}
