/*
 * A no-argument callback that passes index and the negation of order.selected to onToggle.
 * order.selected is read when the callback runs, so true is sent as false.
 */
package com.valtaza.agent.activity.writeOff

import com.valtaza.agent.api.data.VerifyConfirmOrder

class SelectToggleAction(
    private val onToggle: (Int, Boolean) -> Unit,
    private val index: Int,
    private val order: VerifyConfirmOrder
) : () -> Unit {
    override fun invoke() {
        onToggle.invoke(index, !order.selected)
    }
}
