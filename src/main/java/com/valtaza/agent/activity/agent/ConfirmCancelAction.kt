/*
 * Cancel confirm callback that shows the loading view and asks the details model to set this
 * order's note to an empty string. It then dismisses the dialog it was built with. The argument is
 * ignored.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.PromptDialog

/**
 * 确认取消逻辑（取消）
 */
internal class ConfirmCancelAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean,
    private val dialog: PromptDialog
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        activity.loadingView?.showWithDelay()
        OrderNewDetailsActivity.getDetailsModel(activity).updateNote(bean.id,  "")
        dialog.dismiss()
    }
}
