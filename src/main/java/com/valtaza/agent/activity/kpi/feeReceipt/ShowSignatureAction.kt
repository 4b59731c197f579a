package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptViewModel2

/**
 * Callable that hands the activity to the view model's openSignatureActivity.
 */
internal class ShowSignatureAction(
    private val viewModel: FeeReceiptViewModel2,
    private val activity: FeeReceiptActivity
) : () -> Unit {
    override fun invoke() {
        viewModel.openSignatureActivity(activity)
    }
}
