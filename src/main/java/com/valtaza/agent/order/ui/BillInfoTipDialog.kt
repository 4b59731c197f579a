/*
 * Shows invoice details in a bottom-anchored dialog and reports confirmation to a callback
 * supplied by the caller. The values come from the shared billBodyBean, read at bind time. The
 * arguments supply the bill code and choose between the nested details object and the top-level
 * fields. onViewCreated reads the arguments first, then wires the buttons and binds the text, so
 * both branches see billCode and detailMode already set. The two branches fill the same views and
 * differ only in where each value comes from.
 */
package com.valtaza.agent.order.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import app.util.concatStrings
import app.util.formatMoney
import app.util.valueOrDefault
import app.util.valueOrEmpty
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.billBodyBean
import app.clipboard.onClickThrottled

class BillInfoTipDialog : DialogFragment() {

    /**
     * Optional: if it is never set, the confirm button still dismisses the dialog.
     */
    private var confirmCallback: ((Any) -> Unit)? = null
    private var billCode: String = ""
    /**
     * Taken from the boolean argument "page_type"; true makes the binding read bill.details.
     */
    private var detailMode = false

    fun setConfirmCallback(callback: (Any) -> Unit) {
        confirmCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The content view is passed only so the inflated layout gets proper layout params;
        // attachToRoot is false, so it is not added there.
        val parent = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        val view = inflater.inflate(R.layout.dialog_billinfotip, parent, false)
        dialog?.window?.apply {
            // ColorDrawable(0) is fully transparent, so the layout's own background shows instead
            // of the default window frame.
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_from_bottom_anim)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindClickListeners()
    }

    private fun readArguments() {
        arguments?.let {
            // Missing keys fall back to "" and false, the same as the field defaults.
            billCode = it.getString("billCode", "")
            detailMode = it.getBoolean("page_type", false)
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.bt_sure).onClickThrottled {
            // The callback fires before dismiss and always receives an empty string.
            confirmCallback?.invoke("")
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivCancel).onClickThrottled {
            dismiss()
        }
        // Binding comes here, after readArguments, because it depends on billCode and detailMode.
        bindBillInfo()
    }

    private fun bindBillInfo() {
        // When billBodyBean is null, nothing is bound and the layout keeps its own text.
        billBodyBean?.let { bill ->
            if (detailMode) {
                // In detail mode, a null details object ends binding before any view is filled.
                val details = bill.details ?: return
                requireView().findViewById<TextView>(R.id.tvBillType).text =
                    if (details.invoiceType == 2) StringUtils.getString(R.string.electronic_general_invoice)
                    else StringUtils.getString(R.string.electronic_special_invoice)
                requireView().findViewById<TextView>(R.id.tvBillAmount).text =
                    concatStrings("￥${details.totalAmount.valueOrEmpty().formatMoney()}")
                // headerType 1 and 2 map to string resources; any other value blanks the field.
                requireView().findViewById<TextView>(R.id.tvTitleType).text = when (details.headerType) {
                    1 -> StringUtils.getString(R.string.personal)
                    2 -> StringUtils.getString(R.string.unit)
                    else -> ""
                }
                requireView().findViewById<TextView>(R.id.tvTitleBill).text = details.header.valueOrEmpty()
                requireView().findViewById<TextView>(R.id.tvBillCode).text = billCode
                requireView().findViewById<TextView>(R.id.tvBillMail).text = details.email.valueOrEmpty()
                // The bill code row is shown only when a non-empty code was passed in the
                // arguments.
                requireView().findViewById<Group>(R.id.groupBillCode).visibility =
                    if (billCode.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvBillType).text =
                    if (bill.invoiceType == 2) StringUtils.getString(R.string.electronic_general_invoice)
                    else StringUtils.getString(R.string.electronic_special_invoice)
                requireView().findViewById<TextView>(R.id.tvBillAmount).text =
                    concatStrings("￥${bill.totalAmount?.toString().valueOrDefault().formatMoney()}")
                // This branch takes the header type label ready-made from headerTypeName instead
                // of mapping a number.
                requireView().findViewById<TextView>(R.id.tvTitleType).text = bill.headerTypeName.valueOrEmpty()
                requireView().findViewById<TextView>(R.id.tvTitleBill).text = bill.header.valueOrEmpty()
                requireView().findViewById<TextView>(R.id.tvBillCode).text = billCode
                requireView().findViewById<TextView>(R.id.tvBillMail).text = bill.email.valueOrEmpty()
                requireView().findViewById<Group>(R.id.groupBillCode).visibility =
                    if (billCode.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
