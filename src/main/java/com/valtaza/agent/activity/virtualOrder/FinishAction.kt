/*
 * Closes the placing-order screen when invoked, as a no-argument callback.
 */
package com.valtaza.agent.activity.virtualOrder

class FinishAction(private val activity: PlacingOrderActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
