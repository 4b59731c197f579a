/*
 * Callable that closes the fee receipt activity and serves as its back handler.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

class FinishAction(private val activity: FeeReceiptActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
