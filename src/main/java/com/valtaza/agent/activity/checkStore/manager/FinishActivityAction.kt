/*
 * Wraps the screen's activity as a no-argument callback that finishes it.
 */
package com.valtaza.agent.activity.checkStore.manager

class FinishActivityAction(
    private val activity: SpecialStoreActivity
) : Function0<Unit>{
    override fun invoke() {
        activity.finish()
    }
}
