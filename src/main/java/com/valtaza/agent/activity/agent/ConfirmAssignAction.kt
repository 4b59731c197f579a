/*
 * Dialog confirm callback that unbinds the shop for this order and the user held in a shared
 * reference, then dismisses the dialog held in a second reference.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.UserInfo
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

/**
 * 确认转让逻辑（确认）
 */
internal class ConfirmAssignAction(
    private val user: Ref.ObjectRef<UserInfo?>,
    private val dialog: Ref.ObjectRef<PromptDialog?>,
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Both references are read when the callback runs, not when it is built, so the user
        // picked last is used. With no user, no request is sent, but the dialog still closes.
        user.element?.let {
            OrderNewDetailsActivity.getDetailsModel(activity).unbindShop(bean.id, it.id)
        }
        // The dialog reference must be set before the callback runs, or this line throws.
        dialog.element!!.dismiss()
    }
}
