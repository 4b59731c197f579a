/*
 * Shows the loading indicator and reloads the order form for the activity's shop.
 */
package com.valtaza.agent.order.ui

class ReloadOrderAction(private val activity: ShopOrderFormActivity) : () -> Unit {
    override fun invoke() {
        activity.getLoading()?.showWithDelay()
        activity.getNewOrderModel().loadOrderForm(activity.getShopId())
    }
}
