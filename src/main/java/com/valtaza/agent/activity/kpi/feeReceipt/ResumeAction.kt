package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptViewModel2

/**
 * Wraps viewModel.onResume as a no-argument callback to pass into the UI.
 */
class ResumeAction(private val viewModel: FeeReceiptViewModel2) : () -> Unit {
	override fun invoke() {
		viewModel.onResume()
	}
}
