package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class ValueEditHandler(
    private val model: ScantConfirmWriteOffViewModel,
) : (Int, String) -> Unit {

    override fun invoke(
        subIndex: Int,
        text: String,
    ) {
        onValueChanged(
            subIndex = subIndex, text = text
        )
    }

    fun onValueChanged(
        subIndex: Int,
        text: String,
    ) {
        // index is always -1 here, unlike IndexedTextHandler; the caller's first argument is sent
        // as subIndex instead.
        model.dispatch(
            VerifyEvent.ValueChangeEvent(
                index = -1, subIndex = subIndex, text = text,
            )
        )
    }
}
