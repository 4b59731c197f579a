/*
 * Opens the presenter's image picker and hands it a PhotoPathLambda for the same index, so the
 * picked path is uploaded to that slot.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

/**
 * 选择图片
 */
class PickPhotoLambda(
    private val viewModel: FeeReceiptPresenter,
    private val activity: FeeReceiptActivity,
    private val index: Int
) :
    () -> Unit {
    override fun invoke() {
        viewModel.pickImage(activity, PhotoPathLambda(viewModel, index))
    }

}
