package com.valtaza.agent.activity.writeOff

internal class FinishScreenAction(private val activity: ScantDeliveryActivity) : () -> Unit {
    override fun invoke() {
        // Finishes the activity it was given; ScreenContent passes it as onClose.
        activity.finish()
    }
}
