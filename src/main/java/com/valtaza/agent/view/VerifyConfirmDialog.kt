/*
 * A dialog fragment shows a goods name and two counts given to its constructor, with throttled
 * cancel and confirm buttons that each dismiss and then call their optional listener. The counts
 * and name are constructor fields, not arguments, so they hold only in the instance that received
 * them.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

/**
 * Asks before an order is written off: shows the goods and the delivered against the ordered
 * count. Cancel and confirm both close the dialog; confirm then hands it to the listener.
 */
class VerifyConfirmDialog(
    private val num: Int = 0,
    private val sNum: Int = 0,
    private val goodsName: String? = null
) : DialogFragment() {

    /**
     * Both listeners are optional; if one is unset, its button only closes the dialog.
     */
    private var onCancelListener: (() -> Unit)? = null
    private var onConfirmListener: ((VerifyConfirmDialog) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ColorDrawable(0) is transparent, leaving the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.dialog_verify_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_verify_goods_name).text = goodsName.orEmpty()
        // sNum fills the first format argument and num the second, in the order the string
        // resource expects.
        view.findViewById<TextView>(R.id.tv_verify_num).text = getString(R.string.order_verify_confirm_num, sNum, num)
        view.findViewById<TextView>(R.id.tv_verify_cancel).throttleClick {
            dismiss()
            onCancelListener?.invoke()
        }
        view.findViewById<TextView>(R.id.tv_verify_confirm).throttleClick {
            // dismiss runs first, so the listener is given an instance that is already closing.
            dismiss()
            onConfirmListener?.invoke(this)
        }
    }

    fun setOnCancelListener(block: () -> Unit) {
        onCancelListener = block
    }

    fun setOnConfirmListener(block: (VerifyConfirmDialog) -> Unit) {
        onConfirmListener = block
    }
}
