/*
 * Transfer confirm callback with the same steps as the assign action: it unbinds the shop for this
 * order and the referenced user, then dismisses the referenced dialog.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.UserInfo
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

/**
 * 确认转让逻辑（转让）
 */
internal class ConfirmTransferAction(
    private val user: Ref.ObjectRef<UserInfo?>,
    private val dialog: Ref.ObjectRef<PromptDialog?>,
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The user is read at call time; if none was chosen, the request is skipped but the dialog
        // still closes.
        user.element?.let {
            OrderNewDetailsActivity.getDetailsModel(activity).unbindShop(bean.id, it.id)
        }
        // This throws if the dialog reference is still unset.
        dialog.element!!.dismiss()
    }
}
