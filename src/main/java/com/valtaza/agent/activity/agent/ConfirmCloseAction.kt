/*
 * Close confirm callback that cancels this order through the details model with an empty reason.
 * It then dismisses the dialog, which is read from the reference at call time.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

/**
 * 确认关闭逻辑（关闭）
 */
internal class ConfirmCloseAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: Ref.ObjectRef<PromptDialog>
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Unlike the cancel action, no loading view is shown before this request.
        OrderNewDetailsActivity.getDetailsModel(activity).cancelOrder(bean.id,  "")
        dialog.element.dismiss()
    }
}
