/*
 * Shows a dialog with a three-part message built around a number, plus two buttons. The number is
 * stored under the key "offNumber" in onSaveInstanceState and read back in onCreate, before any
 * view work. onCreateView inflates the layout and clears the window background. onViewCreated then
 * builds the message and wires the buttons: cancel closes the dialog, and confirm only calls the
 * listener set by onConfirmListener.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

/**
 * offNumber defaults to 0 and is shown as the highlighted middle span of the message; it is kept in
 * the saved state for a recreated fragment.
 */
class CustomizeZMDialog(private var offNumber: Int = 0) :
    DialogFragment() {

    private var onConfirm: ((Any) -> Unit)? = null

    fun onConfirmListener(block: (Any) -> Unit) {
        onConfirm = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on first creation, so the constructor value stays. When present, a missing key
        // keeps the current value.
        savedInstanceState?.let { offNumber = it.getInt("offNumber", offNumber) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("offNumber", offNumber)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val window = dialog?.window
        val view: View = inflater.inflate(R.layout.customize_layout_zm, container, false)
        // Transparent, so only the inflated layout's own background is visible around the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Three spans: the prefix and suffix in black from the com.valtaza.network resources, and the
        // plain number in txc_red. Each color applies to the span appended just before it.
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_off_line_num_title))
            .append(StringUtils.getString(R.string.zm_off_desc))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .append(offNumber.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.txc_red))
            .append(StringUtils.getString(R.string.zm_off_end))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()


        // Cancel closes the dialog without notifying any listener.
        requireView().findViewById<AppCompatButton>(R.id.bt_cancel)
            .onClickThrottled(
                block = {
                    this@CustomizeZMDialog.dismiss()
                })
        // Confirm leaves the dialog open and passes an empty string to the listener, which is
        // responsible for dismissing it if needed.
        requireView().findViewById<AppCompatButton>(R.id.bt_confirm)
            .onClickThrottled(
                block = {
                    onConfirm?.invoke("")
                })

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
