/*
 * When invoked, calls block with the bound InputData, status 1 and empty text.
 */
package com.valtaza.agent.activity.cashCoupon

import app.coupon.InputData

class SuccessResultCallback(
    private val block: (InputData, status: Int, input: String) -> Unit,
    private val input: InputData
) :
    () -> Unit {
    override fun invoke() {
        block(input, 1, "")
    }
}
