/*
 * Delete confirm callback that asks the details model to delete this order by id, then dismisses
 * the dialog it was given. The argument is ignored.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog

/**
 * 确认删除订单逻辑
 */
internal class ConfirmDeleteAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: PromptDialog
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        OrderNewDetailsActivity.getDetailsModel(activity).deleteOrder(bean.id)
        dialog.dismiss()
    }
}
