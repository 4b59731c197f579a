/*
 * Handles a distributor pick by showing the loading indicator, assigning the order to that
 * distributor and type, and then closing the dialog.
 */
package com.valtaza.agent.order.ui

import com.valtaza.agent.view.SelectDistributorDialog

class DistributorSelectCallback(
    private val activity: ShopOrderFormActivity,
    private val dialog: SelectDistributorDialog,
) : (String, Int, Int) -> Unit {

    override fun invoke(name: String, distributorId: Int, distributorType: Int) {
        activity.getLoading()?.showWithDelay()
        activity.getNewOrderModel().assignOrder(distributorId, distributorType)
        dialog.dismiss()
    }
}
