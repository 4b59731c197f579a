package com.valtaza.agent.activity.virtualOrder

import app.billdetails.OrderViewModel

/**
 * Click handler that asks the view model to refresh the available balance.
 */
class RetryAction(private val viewModel: OrderViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refreshBalance()
    }
}
