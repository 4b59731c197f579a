package com.valtaza.agent.activity.writeOff

class FinishActivityAction(
    private val activity: ConfirmOrderSalespersonActivity
) : () -> Unit {
    /**
     * Closes the screen directly without dispatching anything to the view model.
     */
    override fun invoke() {
        activity.finish()
    }
}
