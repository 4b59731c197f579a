/*
 * Dialog confirm callback that shows the activity's loading view with a delay when one exists,
 * asks its view model to update the order's note with an empty string, then dismisses the
 * referenced dialog.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

class PromptLoadingConfirmHandler(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: Ref.ObjectRef<PromptDialog>
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        val loading = activity.loadingView
        loading?.showWithDelay()
        val detailsModel = activity.model
        detailsModel.updateNote(bean.id, "")
        dialog.element.dismiss()
    }
}
