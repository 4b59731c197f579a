/*
 * A checkbox callback that turns a sub-item toggle into a SelectCheckEvent for the view model,
 * without any row index.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class FlagToggleHandler(
    private val model: ScantConfirmWriteOffViewModel,
) : (Int, Boolean) -> Unit {

    override fun invoke(
        subIndex: Int,
        checked: Boolean,
    ) {
        onFlagChanged(
            subIndex = subIndex, checked = checked
        )
    }

    fun onFlagChanged(
        subIndex: Int,
        checked: Boolean,
    ) {
        // Here index is always -1, unlike IndexedFlagHandler, so invoke(3, true) dispatches index
        // -1, subIndex 3 and checked true.
        model.dispatch(
            VerifyEvent.SelectCheckEvent(
                index = -1, subIndex = subIndex, checked = checked,
            )
        )
    }
}
