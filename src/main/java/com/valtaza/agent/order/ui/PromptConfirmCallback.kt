/*
 * After confirmation, deletes the current shop's order, showing the loading indicator first and
 * closing the prompt afterwards.
 */
package com.valtaza.agent.order.ui

import com.valtaza.agent.view.PromptDialog

class PromptConfirmCallback(
    private val activity: ShopOrderFormActivity,
    private val dialog: PromptDialog,
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        activity.getLoading()?.showWithDelay()
        activity.getNewOrderModel().deleteOrder(activity.getShopId())
        dialog.dismiss()
    }
}
