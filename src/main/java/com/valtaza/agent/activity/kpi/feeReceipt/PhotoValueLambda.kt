/*
 * Passes a selected image item to the presenter's showDeleteImage, together with the slot index
 * captured at construction.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

import com.valtaza.agent.api.datamodule.VisitItem

class PhotoValueLambda(private val viewModel: FeeReceiptPresenter, private val index: Int) :
        (VisitItem) -> Unit {

    fun onValueSelected(value: VisitItem) {
        viewModel.showDeleteImage(index, value)
    }

    override fun invoke(item: VisitItem) {
        onValueSelected(item)
    }

}
