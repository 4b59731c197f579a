/*
 * Callable object that forwards each invocation to viewModel.onDismiss.
 */
package com.valtaza.agent.activity.virtualOrder

import app.billdetails.OrderViewModel

class DismissAction(private val viewModel: OrderViewModel) :()->Unit{
    override fun invoke() {
        viewModel.onDismiss()
    }
}
