package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptViewModel2

/**
 * Wraps viewModel.confirmDeleteImage as a no-argument callback for a confirm action.
 */
class ConfirmDeleteImageAction(private val viewModel: FeeReceiptViewModel2) : () -> Unit {
	override fun invoke() {
		viewModel.confirmDeleteImage()
	}
}
