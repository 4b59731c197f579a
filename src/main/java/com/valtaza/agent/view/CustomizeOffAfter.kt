/*
 * Shows a dialog that states a count in a two-part styled message and offers two buttons. The
 * count comes in through the constructor. onCreateView inflates the layout and clears the window
 * background, then onViewCreated builds the message and wires the buttons. The cancel button only
 * reports to the listener set by onCancelListener, while the confirm button only closes the
 * dialog.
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

class CustomizeOffAfter(private val mOffNumber: Int = 0) :
    DialogFragment() {

    private var onCancel: ((Any) -> Unit)? = null

    fun onCancelListener(block: (Any) -> Unit) {
        onCancel = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val window = dialog?.window
        val view: View = inflater.inflate(R.layout.customize_layout_off_after, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each color applies to the segment appended just before it. The description uses
        // color_75767F. The count, inserted into the tv_off_line_after_num format string, uses
        // color_D91111 and bold; for example, 5 fills that string's placeholder with "5".
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_off_line_after_num_title))
            .append(StringUtils.getString(R.string.tv_off_line_desc))
            .setForegroundColor(ColorUtils.getColor(R.color.color_75767F))
            .append(StringUtils.getString(R.string.tv_off_line_after_num, mOffNumber.toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.color_D91111))
            .setBold()
            .create()


        // Cancel does not dismiss, so closing the dialog is left to the listener.
        requireView().findViewById<AppCompatButton>(R.id.bt_cancel)
            .onClickThrottled(
                block = {
                    onCancel?.invoke("")
                })

        requireView().findViewById<AppCompatButton>(R.id.bt_confirm)
            .onClickThrottled(
                block = {
                    this@CustomizeOffAfter.dismiss()
                })

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
