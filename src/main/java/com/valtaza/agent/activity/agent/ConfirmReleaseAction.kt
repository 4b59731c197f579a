/*
 * Release confirm callback that sends the same empty-note update as the cancel action, but shows
 * no loading view. It then dismisses the dialog read from the reference at call time.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

/**
 * 确认释放逻辑（释放）
 */
internal class ConfirmReleaseAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: Ref.ObjectRef<PromptDialog>
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        OrderNewDetailsActivity.getDetailsModel(activity).updateNote(bean.id, "")
        dialog.element.dismiss()
    }
}
