/*
 * Closes the given activity when invoked, as a plain callback.
 */
package com.valtaza.agent.activity.kpi.mileMex

class FinishAction(
    private val activity: MileMexInventoryActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
