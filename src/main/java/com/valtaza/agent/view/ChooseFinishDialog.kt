/*
 * Shows a centered dialog with two buttons. One closes it; the other reports to confirmCallback
 * and leaves the dialog open, so closing after confirmation is up to whoever holds the callback.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

class ChooseFinishDialog : DialogFragment(){

    /**
     * Public and settable directly; it is invoked with an empty string, not with any value taken
     * from the dialog.
     */
    var confirmCallback : ((Any?) -> Unit)? = null


    private fun bindViews(view: View) {


        throttleClick(requireView().findViewById<AppCompatButton>(R.id.btn_send_shop_delete)){

            this.dismiss()
        }
        throttleClick(requireView().findViewById<AppCompatButton>(R.id.btn_send_shop_confirm)){

            confirmCallback?.invoke("")
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_choose_finish, container, false)
        // 窗口背景设为透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

}
