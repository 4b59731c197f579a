/*
 * Forwards each typed string to the view model's setSearchText as a one-argument callback.
 */
package com.valtaza.agent.activity.virtualOrder

import app.billdetails.OrderViewModel

class AmountInputHandler(private val viewModel: OrderViewModel) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.setSearchText(input)
    }
}
