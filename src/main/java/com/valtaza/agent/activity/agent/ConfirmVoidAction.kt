package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog

/**
 * 确认作废逻辑（作废）
 */
internal class ConfirmVoidAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: PromptDialog
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Same request as ConfirmCloseAction, but the dialog is held directly, not by reference.
        OrderNewDetailsActivity.getDetailsModel(activity).cancelOrder(bean.id, "")
        dialog.dismiss()
    }
}
