/*
 * A checkbox callback bound to one row index, which turns each sub-item toggle into a
 * SelectCheckEvent sent to the view model.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class IndexedFlagHandler(
    private val model: ScantConfirmWriteOffViewModel,
    private val index: Int,
) : (Int, Boolean) -> Unit {
    override fun invoke(
        subIndex: Int,
        checked: Boolean,
    ) {
        onIndexedFlagChanged(
            subIndex = subIndex, checked = checked
        )
    }

    fun onIndexedFlagChanged(
        subIndex: Int,
        checked: Boolean,
    ) {
        // The index is set when the handler is built and the subIndex comes with each call, so
        // with index 2, invoke(1, false) dispatches index 2, subIndex 1 and checked false.
        model.dispatch(
            VerifyEvent.SelectCheckEvent(
                index = index, subIndex = subIndex, checked = checked,
            )
        )
    }
}
