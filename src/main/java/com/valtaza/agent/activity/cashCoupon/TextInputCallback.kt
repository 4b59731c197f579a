/*
 * Passes each received string to block with the bound InputData and status 0, unlike success (1)
 * and failure (-1).
 */
package com.valtaza.agent.activity.cashCoupon

import app.coupon.InputData

class TextInputCallback(
    private val block: (InputData, status: Int, input: String) -> Unit,
    private val input: InputData
) :
    (String) -> Unit {
    override fun invoke(text: String) {
        block(input, 0, text)

    }
}
