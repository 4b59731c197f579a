/*
 * Composable content that draws the activity's layout for its entity, passing a finish action
 * bound to the same activity.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.runtime.Composable

class ScreenContent(private val activity: ScantDeliveryActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.layoutCompose(entity = activity.entity, onFinish = FinishScreenAction(activity))
    }
}
