package com.valtaza.agent.activity.agent

import androidx.fragment.app.DialogFragment
import com.valtaza.agent.modules.OrderDetailsBean

/**
 * 确认作废逻辑（作废）
 */
internal class ConfirmVoidAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: DialogFragment,
    private val reason: String
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Same request as ConfirmCloseAction, with the reason chosen in the dialog, which is held directly, not by reference.
        OrderNewDetailsActivity.getDetailsModel(activity).cancelOrder(bean.id, reason)
        dialog.dismiss()
    }
}
