/*
 * Callback that closes the activity by calling its finish() when invoked.
 */
package com.valtaza.agent.activity.writeOff

internal class ScantDeliveryDownOnFinish(
    private val activity: ScantDeliveryDownActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
