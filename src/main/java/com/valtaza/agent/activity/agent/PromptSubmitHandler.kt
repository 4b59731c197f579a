/*
 * Dialog submit callback that asks the activity's view model, read at click time, to delete the
 * bound order by id, then dismisses the referenced dialog.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

class PromptSubmitHandler(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: Ref.ObjectRef<PromptDialog>
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        val detailsModel = activity.model
        detailsModel.deleteOrder(bean.id)
        dialog.element.dismiss()
    }
}
