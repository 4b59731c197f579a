/*
 * Wraps the activity's composeLayout in a composable function object, so it can be passed wherever
 * composable content is expected.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.runtime.Composable

class OnCreateContent(
    private val activity: ConfirmOrderSalespersonActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        activity.composeLayout()
    }
}
