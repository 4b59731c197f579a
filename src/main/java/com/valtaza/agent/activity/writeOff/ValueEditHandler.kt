package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class ValueEditHandler(
    private val model: ScantConfirmWriteOffViewModel,
) : (Int, String) -> Unit {

    override fun invoke(
        arg1: Int,
        arg2: String,
    ) {
        onValueChanged(
            value1 = arg1, value2 = arg2
        )
    }

    fun onValueChanged(
        value1: Int,
        value2: String,
    ) {
        // value1 is always -1 here, unlike IndexedTextHandler; the caller's first argument is sent
        // as valueIndex instead.
        model.dispatch(
            VerifyEvent.ValueChangeEvent(
                index = -1, subIndex = value1, text = value2,
            )
        )
    }
}
