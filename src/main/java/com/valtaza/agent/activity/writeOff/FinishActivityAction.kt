package com.valtaza.agent.activity.writeOff

/**
 * Zero-argument callback that closes the hosting ConfirmOrderActivity when invoked.
 */
class FinishActivityAction(private val activity: ConfirmOrderActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
