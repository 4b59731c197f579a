/*
 * On confirmation, assigns the shop's order to the logged-in user's id and then closes the prompt.
 */
package com.valtaza.agent.order.ui

import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog

class PromptUserConfirmCallback(
    private val activity: ShopOrderFormActivity,
    private val dialog: PromptDialog,
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        activity.getLoading()?.showWithDelay()
        // Falls back to 0 when no login bean or user info is cached.
        val agentId = PrefsCache.getLoginBean()?.user_info?.id ?: 0
        activity.getNewOrderModel().assignOrder(activity.getShopId(), agentId)
        dialog.dismiss()
    }
}
