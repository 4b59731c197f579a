/*
 * Shows a withdrawal confirmation dialog that displays a balance and reports confirm taps and its
 * own dismissal to listeners. The balance comes in through the constructor and is saved to and
 * restored from the instance state under "balance", so a recreated dialog shows the same amount.
 * onViewCreated builds the amount line from three 16dp spans: a prefix string, the balance with
 * two decimals, and a currency string. Confirm does not close the dialog.
 */
package com.valtaza.agent.activity.agent.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

/**
 * Because the parameter has a default, the framework can recreate the dialog with no arguments;
 * balance is then 0.0 until onCreate reads the saved value.
 */
class LeShuaWithderDialog(private var balance: Double = 0.0): DialogFragment() {
    private var onConfirmCallback: ((Any) -> Unit)? = null
    private var onDismissCallback: ((Any) -> Unit)? = null

    fun setOnDismissListener(block: (Any) -> Unit) {
        onDismissCallback = block
    }

    fun setOnConfirmListener(block: (Any) -> Unit) {
        onConfirmCallback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Falls back to the current balance when the key is absent.
            balance = it.getDouble("balance", balance)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble("balance", balance)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // Taps outside the dialog do not close it.
        dialog?.setCanceledOnTouchOutside(false)
        val view = inflater.inflate(R.layout.ui_dialog_leshua_withdraw,container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Both listeners get an empty string as their argument, so the value carries no data.
        onDismissCallback?.invoke("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NumberUtils.format fixes two decimal places, e.g. 12.5 is shown as 12.50.
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_withdrawal_amount_price))
            .append(StringUtils.getString(R.string.string_leshua_account_amount_str_five))
            .setFontSize(16, true)
            .append(NumberUtils.format(balance, 2))
            .setFontSize(16, true)
            .append(StringUtils.getString(R.string.string_rmb))
            .setFontSize(16, true)
            .create()


        requireView().findViewById<AppCompatButton>(R.id.btn_withdra_confirm).onClickThrottled {
            onConfirmCallback?.invoke("")
        }
    }

}
