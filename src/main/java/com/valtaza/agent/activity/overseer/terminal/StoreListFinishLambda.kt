/*
 * Function object that finishes the given TerminalStoreSituationActivity each time it is invoked.
 */
package com.valtaza.agent.activity.overseer.terminal

/**
 * Finishes the activity.
 */
class StoreListFinishLambda(
    private val activity: TerminalStoreSituationActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
