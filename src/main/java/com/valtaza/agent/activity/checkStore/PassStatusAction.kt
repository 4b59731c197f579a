/*
 * A click handler that submits the shops to the view model with the CheckPass status.
 */
package com.valtaza.agent.activity.checkStore

import app.review.state.CheckShopViewModel
import com.valtaza.agent.api.data.SpecialStoreStatus

class PassStatusAction(
    private val viewModel: CheckShopViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.submitShops(SpecialStoreStatus.CheckPass)
    }
}
