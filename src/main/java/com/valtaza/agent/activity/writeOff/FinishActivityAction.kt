package com.valtaza.agent.activity.writeOff

import android.app.Activity

/**
 * Zero-argument callback that closes the hosting screen (ConfirmOrderActivity,
 * ConfirmOrderSalespersonActivity) directly, without dispatching anything to the view model.
 */
class FinishActivityAction(private val activity: Activity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
