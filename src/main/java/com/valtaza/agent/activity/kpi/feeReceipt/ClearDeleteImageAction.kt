package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptViewModel2

/**
 * Wraps viewModel.clearDeleteImage as a no-argument callback for a dismiss action.
 */
class ClearDeleteImageAction(private val viewModel: FeeReceiptViewModel2) : () -> Unit {
	override fun invoke() {
		viewModel.clearDeleteImage()
	}
}
