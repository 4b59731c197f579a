/*
 * Wraps the activity's finish call as a no-argument callback object.
 */
package com.valtaza.agent.activity.quarterly

class FinishAction(private val activity: QuarterlyDataActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
