/*
 * Builds the screen's composable body by passing the activity's scan result to its layout, with a
 * finish callback that closes the activity.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.runtime.Composable

internal class ScantDeliveryDownContent(
    private val activity: ScantDeliveryDownActivity
) {
    @Composable
    operator fun invoke() {
        activity.renderLayout(
            scanResult = activity.scanResult,
            onFinish = ScantDeliveryDownOnFinish(activity)
        )
    }
}
