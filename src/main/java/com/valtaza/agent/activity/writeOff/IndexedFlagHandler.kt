package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class IndexedFlagHandler(
    private val model: ScantConfirmWriteOffViewModel,
    private val index: Int,
) : (Int, Boolean) -> Unit {
    override fun invoke(
        arg1: Int,
        arg2: Boolean,
    ) {
        onIndexedFlagChanged(
            value1 = arg1, value2 = arg2
        )
    }

    fun onIndexedFlagChanged(
        value1: Int,
        value2: Boolean,
    ) {
        // Both positions are set here, unlike FlagToggleHandler and SingleFlagHandler, which each
        // fill one and pass -1 for the other.
        model.dispatch(
            VerifyEvent.SelectCheckEvent(
                index = index, subIndex = value1, checked = value2,
            )
        )
    }
}
