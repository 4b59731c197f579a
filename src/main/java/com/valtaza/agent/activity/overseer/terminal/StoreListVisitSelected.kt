/*
 * Callback for a chosen VisitItem that has the view model show the shop display picture using the
 * activity's supportFragmentManager. invoke only delegates to onVisitSelected.
 */
package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.api.datamodule.VisitItem
import app.overseer.StoreSituationViewModel

/**
 * Shows the display picture of the selected visit item.
 * */
class StoreListVisitSelected(
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity
) : (VisitItem) -> Unit {
    override fun invoke(item: VisitItem) {
        onVisitSelected(item)
    }

    private fun onVisitSelected(item: VisitItem) {
        viewModel.showShopDisplayPic(activity.supportFragmentManager, item)
    }
}
