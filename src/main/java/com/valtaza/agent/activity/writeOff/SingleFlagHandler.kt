/*
 * A checkbox callback for a whole row, where each toggle sends a SelectCheckEvent with the fixed
 * row index to the view model.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class SingleFlagHandler(
    private val model: ScantConfirmWriteOffViewModel,
    private val index: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Here subIndex is always -1, so with index 4, invoke(true) dispatches index 4, subIndex
        // -1 and checked true.
        model.dispatch(
            VerifyEvent.SelectCheckEvent(
                index = index, subIndex = -1, checked = checked
            )
        )
    }
}
