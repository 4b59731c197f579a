/*
 * Wraps the presenter's clearDeleteImage call as a no-argument function for callers.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

class ClearDeleteImageAction(private val viewModel: FeeReceiptPresenter) : () -> Unit {
	override fun invoke() {
		viewModel.clearDeleteImage()
	}
}
