package com.valtaza.agent.activity

import com.valtaza.agent.modules.DistributorInfo
import com.valtaza.agent.view.UniteStyleDialog

/**
 * Confirm button of the transfer dialog: hands the order (transferOrder) over to the chosen
 * distributor and closes the dialog. The screen closes when the transfer result arrives.
 */
class TransferOrderClickHandler(
    private val activity: DistributorListActivity,
    private val distributorInfo: DistributorInfo,
    private val dialog: UniteStyleDialog
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        activity.viewModel?.transferShopOrder(activity.transferOrder, distributorInfo.id)
        dialog.dismiss()
    }
}
