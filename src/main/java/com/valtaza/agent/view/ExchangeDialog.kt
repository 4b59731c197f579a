/*
 * Asks the user to confirm the cached login's contact details and address in a DialogFragment with
 * a transparent window background. onViewCreated fills the labels from PrefsCache and wires the
 * buttons. Cancel dismisses the dialog, while confirm only invokes the listener with an empty
 * string and does not close it.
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
import com.valtaza.agent.modules.UserInfo
import com.valtaza.agent.utils.PrefsCache
import app.clipboard.onClickThrottled

class ExchangeDialog : DialogFragment() {

    private var listener: ((Any?) -> Unit)? = null

    fun setListener(block: (Any?) -> Unit) {
        listener = block
    }

    @SuppressLint("SetTextI18n")
    fun bindUserInfo(view: View?) {

        // Read from PrefsCache on every bind. With no cached login, userInfo is null and the
        // labels show empty values.
        val userInfo: UserInfo? = PrefsCache.getLoginBean()?.user_info

        // Each lookup is null-safe, so a null view or a missing id skips that label or button
        // instead of throwing.
        val confirmBtn = view?.findViewById<TextView>(R.id.confirm_btn)
        val cancelBtn = view?.findViewById<TextView>(R.id.cancel_btn)
        val contactInfoTxt = view?.findViewById<TextView>(R.id.contact_info_txt)
        val locationTxt = view?.findViewById<TextView>(R.id.location_txt)
        // Each missing field becomes "": contact "A" with no mobile gives "联系人：A  ", keeping the
        // two-space separator.
        contactInfoTxt?.text = "联系人：" + (userInfo?.contact ?: "") + "  " + (userInfo?.mobile ?: "")
        locationTxt?.text = "地址：" + (userInfo?.address ?: "")

        // Confirm does not dismiss. The listener decides whether the dialog closes.
        confirmBtn?.onClickThrottled { listener?.invoke("") }
        cancelBtn?.onClickThrottled { dismiss() }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_confirm_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUserInfo(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
