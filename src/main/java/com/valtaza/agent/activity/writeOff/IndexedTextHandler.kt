package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class IndexedTextHandler(
    private val model: ScantConfirmWriteOffViewModel,
    private val index: Int,
) : (Int, String) -> Unit {
    override fun invoke(
        arg1: Int,
        arg2: String,
    ) {
        onIndexedValueChanged(
            value1 = arg1, value2 = arg2
        )
    }

    fun onIndexedValueChanged(
        value1: Int,
        value2: String,
    ) {
        // index is fixed per handler and each call supplies valueIndex; with index 2, invoke(0,
        // "5") dispatches value1 = 2, valueIndex = 0, value = "5".
        model.dispatch(
            VerifyEvent.ValueChangeEvent(
                index = index,
                subIndex = value1,
                text = value2,
            )
        )
    }
}
