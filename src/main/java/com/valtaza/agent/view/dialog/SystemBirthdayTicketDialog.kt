/*
 * Shows a full-width birthday ticket dialog that displays a ticket name and count taken from an
 * ActBirthResp stored in the arguments under "ticket_info". onCreateView inflates the layout and
 * styles the window; onViewCreated then parses the arguments, fills the text views and wires the
 * buttons. The check button calls the listener with 0 and dismisses; the close icon only
 * dismisses. The listener is held only in a field, so a recreated instance needs
 * setOnCheckListener again.
 */
package com.valtaza.agent.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.AppUtils2
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ActBirthResp
import app.clipboard.ViewClickThrottle

class SystemBirthdayTicketDialog : DialogFragment() {

    companion object {}

    /**
     * Stays null when there are no arguments or no "ticket_info" entry; the text views then keep
     * their layout text.
     */
    private var ticketInfo: ActBirthResp? = null
    private var callback: ((Int) -> Unit)? = null
    private fun parseArguments() {
        arguments?.let {
            ticketInfo = it.getParcelable("ticket_info")
        }
    }

    fun setOnCheckListener(block: (Int) -> Unit) {
        callback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws when the fragment has no dialog window, for example when it is not shown
        // as a dialog.
        val window = dialog?.window!!
        // The window's content view serves only as the parent for resolving layout params;
        // attachToRoot is false, so the view is not added to it.
        val view = inflater.inflate(R.layout.dialog_delivery2_bind, window.findViewById(android.R.id.content), false)
        window.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT) )
        // Width is the full screen width in pixels; height wraps the content.
        window.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()

         ticketInfo?.let {
            requireView().findViewById<TextView>(R.id.tvTicketName).text = AppUtils2.formatText(it.sku_name)
             requireView().findViewById<TextView>(R.id.tvTicketNum).text = AppUtils2.formatNumber(it.num)
        }

        val btn = requireView().findViewById<Button>(R.id.bt_go_check)
        // With no such button in the layout, no check handler is set.
        if (btn != null) {
            ViewClickThrottle.onClickThrottled(btn) {
                // Always passes 0; the ticket data is not passed to the listener.
                callback?.invoke(0)
                dismiss()
            }
        }

        val igClose = requireView().findViewById<ImageView>(R.id.ig_close_view)
        ViewClickThrottle.onClickThrottled(igClose) {
            this.dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
