/*
 * Callback that closes the given activity each time it's invoked.
 */
package com.valtaza.agent.activity.overseer

internal class FinishAction(
    private val activity: OverseerInspectionReportActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
