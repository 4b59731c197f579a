/*
 * A dialog fragment with an agreement checkbox, a protocol text and a confirm button, which
 * reports taps through one callback: 1 for the protocol text, 0 for the confirm button. The
 * checkbox drives the agreed flag, which gates the confirm button. Without agreement, a long toast
 * asks the user to tick the agreement first. No code here dismisses the dialog, so the holder of
 * setOnConfirm decides when it closes.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import viewext.throttleClick

class SupplementaryDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    private var agreed = false

    private var onConfirm: ((Int) -> Unit)? = null

    fun setOnConfirm(block: (Int) -> Unit) {
        onConfirm = block
    }


    // 缓存 findViewById 的结果
    private fun <T : View> findCachedView(id: Int): T? {
        // A null from the inner return is not cached, so a later call retries findViewById; found
        // views are reused.
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            (view?.findViewById(id) ?: return null)
        } as T?
    }

    fun isAgreed(): Boolean = agreed

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myDialog = dialog
        val window = myDialog?.window
        val view = inflater.inflate(R.layout.d_supplementary, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        // Reset with the cache, so agreement must be given again after the view is recreated.
        agreed = false
        bindListeners()
    }
    
    private fun bindListeners() {
        findCachedView<CheckBox>(R.id.ck_login)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            agreed = isChecked
        }
        findCachedView<TextView>(R.id.tv_logo_protocol_server)!!.throttleClick {
            // The protocol tap reports 1 whether or not the checkbox is ticked.
            onConfirm?.invoke(1)
        }
        findCachedView<AppCompatButton>(R.id.btn_acting_remarks)!!.throttleClick {
            if (isAgreed()) {
                onConfirm?.invoke(0)
            }else{

                ToastUtils.showLong("请先勾选协议后再操作")
            }
        }
    }
}
