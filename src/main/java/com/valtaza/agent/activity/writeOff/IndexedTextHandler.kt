package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel

class IndexedTextHandler(
    private val model: ScantConfirmWriteOffViewModel,
    private val index: Int,
) : (Int, String) -> Unit {
    override fun invoke(
        subIndex: Int,
        text: String,
    ) {
        onIndexedValueChanged(
            subIndex = subIndex, text = text
        )
    }

    fun onIndexedValueChanged(
        subIndex: Int,
        text: String,
    ) {
        // index is fixed per handler and each call supplies subIndex; with index 2, invoke(0,
        // "5") dispatches index = 2, subIndex = 0, text = "5".
        model.dispatch(
            VerifyEvent.ValueChangeEvent(
                index = index,
                subIndex = subIndex,
                text = text,
            )
        )
    }
}
