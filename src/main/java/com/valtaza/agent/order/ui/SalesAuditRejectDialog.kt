/*
 * Shows a transparent, full-width Compose dialog for rejecting a sales audit and, on confirm,
 * hands the order id back through the fragment result API. The companion show() stores the id in
 * the arguments under "oid", and onConfirm reads it back from there. "sales_audit_reject" serves
 * as both the fragment tag and the result key, so a listener must register that key on the parent
 * fragment manager.
 */
package com.valtaza.agent.order.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.math.SalesAuditCompose

/**
 * 销售审核拒绝弹窗
 */
class SalesAuditRejectDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (dialog as? Dialog)?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ComposeView(requireContext()).apply {
            // Disposing when the view tree's lifecycle is destroyed releases the composition
            // together with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SalesAuditCompose.rejectContent(
                    onConfirm = {
                        // 将订单 id 回传给上层页面
                        val args = Bundle()
                        args.putInt("oid", requireArguments().getInt("oid"))
                        parentFragmentManager.setFragmentResult("sales_audit_reject", args)
                        dismiss()
                    },
                    onCancel = { dismiss() }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        fun show(manager: FragmentManager, oid: Int) {
            // Committing after state is saved would throw, so the call is dropped. A dialog
            // already present under the tag also blocks a second one, for example on a double tap.
            if (manager.isStateSaved) return
            if (manager.findFragmentByTag("sales_audit_reject") != null) return
            val f = SalesAuditRejectDialog()
            val b = Bundle()
            b.putInt("oid", oid)
            f.arguments = b
            f.show(manager, "sales_audit_reject")
        }
    }
}
