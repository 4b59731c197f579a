/*
 * Shows an amount prefixed with ￥ in a transparent dialog that the cancel button closes.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import modifier.click

/**
 * The amount text and the cancel button are the only views bound. The amount is held in the
 * constructor and kept in the saved state for a recreated fragment.
 */
class OpenRedDialog(private var amount: String? = null) : DialogFragment() {

    private var amountView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ?: keeps the constructor value when the bundle has no amount entry, where a plain
        // getString would replace it with null.
        savedInstanceState?.let { amount = it.getString("amount") ?: amount }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("amount", amount)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val root = inflater.inflate(
            R.layout.dialog_layout_open_red_content,
            container,
            false
        )
        // Precondition: the fragment must be shown as a dialog, because !! throws a
        // NullPointerException when dialog or its window is null.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    @SuppressLint("SetTextI18n")
    fun initViews(view: View?) {
        amountView = view?.findViewById<TextView>(R.id.tv_amount)
        val tvCancel = view?.findViewById<TextView>(R.id.tv_cancel)
        tvCancel?.click {
            dismiss()
        }
        // "12.50" renders as ￥12.50, and a null amount renders as ￥null. amountView is kept as a
        // field, but only this method writes to it.
        amountView?.text = "￥$amount"
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
