/*
 * A function object that, when invoked, asks the presenter to open the signature screen from the
 * held activity.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

internal class ShowSignatureAction(
    private val viewModel: FeeReceiptPresenter,
    private val activity: FeeReceiptActivity
) : () -> Unit {
    override fun invoke() {
        viewModel.openSignatureActivity(activity)
    }
}
