/*
 * Wraps the activity's finish call as a no-argument function value, for use as a callback.
 */
package com.valtaza.agent.activity.overseer.terminal

class FinishActivityHandler(private val activity: TerminalVerificationContentActivity) :
    () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
