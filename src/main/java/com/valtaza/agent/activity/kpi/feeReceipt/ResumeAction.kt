/*
 * Forwards a resume event to the presenter's onResume as a function.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

class ResumeAction(private val viewModel: FeeReceiptPresenter) : () -> Unit {
	override fun invoke() {
		viewModel.onResume()
	}
}
