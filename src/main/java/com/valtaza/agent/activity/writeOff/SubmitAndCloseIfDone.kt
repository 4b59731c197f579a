/*
 * Sends Cancel through viewModel.handle, then finishes the activity only if viewModel.isFinished
 * is true afterwards.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.DealerEvent

class SubmitAndCloseIfDone(private val onLoading: ConfirmOrderActivity) : () -> Unit {
    override fun invoke() {
        onLoading.viewModel.handle(DealerEvent.Cancel)
        if (onLoading.viewModel.isFinished) onLoading.finish()
    }
}
