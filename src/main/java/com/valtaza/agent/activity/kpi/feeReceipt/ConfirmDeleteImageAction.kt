/*
 * Wraps the presenter's confirmDeleteImage call as a no-argument function for callers.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

class ConfirmDeleteImageAction(private val viewModel: FeeReceiptPresenter) : () -> Unit {
	override fun invoke() {
		viewModel.confirmDeleteImage()
	}
}
