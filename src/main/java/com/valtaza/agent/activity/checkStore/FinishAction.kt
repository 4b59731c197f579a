/*
 * Wraps finishing the given activity as a no-argument callback for UI code.
 */
package com.valtaza.agent.activity.checkStore

class FinishAction(
    private val activity: ListStoresReviewedHistoryCPActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
