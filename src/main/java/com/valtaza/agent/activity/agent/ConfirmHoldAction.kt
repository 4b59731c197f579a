/*
 * Hold confirm callback that sets this order's remark to an empty string through the details
 * model. It then dismisses the dialog read from the reference when invoked.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

/**
 * 确认暂挂逻辑
 */
internal class ConfirmHoldAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: Ref.ObjectRef<PromptDialog>
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        OrderNewDetailsActivity.getDetailsModel(activity).updateRemark(bean.id, "")
        dialog.element.dismiss()
    }
}
