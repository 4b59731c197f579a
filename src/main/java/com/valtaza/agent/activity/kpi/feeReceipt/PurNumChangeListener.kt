/*
 * Forwards each edited award-ticket string, unchanged and unchecked here, to the presenter's
 * updateAwardedNum along with the three indexes fixed at construction.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptPresenter

/** 奖券变更事件监听器 */
class PurNumChangeListener(
    private val viewModel: FeeReceiptPresenter,
    private val index1: Int,
    private val index2: Int,
    private val index3: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.updateAwardedNum(index1, index2, index3, value)
    }
}
