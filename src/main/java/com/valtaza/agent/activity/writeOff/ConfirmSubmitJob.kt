/*
 * Holds a scan result and a verify list result, and on submit hands both to the view model as one
 * initial-load event.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.VerifyEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyListResult

class ConfirmSubmitJob(
    private val model: ScantConfirmWriteOffViewModel,
    private val result: JxsScanQr2Result,
    private val resultOrder: VerifyListResult,
) {
    /**
     * Each call dispatches a new LoadInitEvent built from the same two stored values.
     */
    fun submit() {
        model.dispatch(
            VerifyEvent.LoadInitEvent(
                result,
                resultOrder
            )
        )
    }
}
