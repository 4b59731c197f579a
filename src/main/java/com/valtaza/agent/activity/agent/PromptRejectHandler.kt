/*
 * Dialog callback that asks the activity's view model to update the bound order's remark by id
 * with an empty string, then dismisses the dialog currently in the shared reference.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

class PromptRejectHandler(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: Ref.ObjectRef<PromptDialog>
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        val detailsModel = activity.model
        detailsModel.updateRemark(bean.id, "")
        dialog.element.dismiss()
    }
}
