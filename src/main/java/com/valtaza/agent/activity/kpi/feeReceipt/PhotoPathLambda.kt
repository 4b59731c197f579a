/*
 * Forwards a picked photo path to the presenter's uploadImage for the slot index fixed at
 * construction.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

class PhotoPathLambda(private val viewModel: FeeReceiptPresenter, private val index: Int) :
        (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.uploadImage(index, path)
    }

}
