/*
 * After a 1.5-second pause, moves the activity's ProcessProgressView to the step carried in the
 * status message.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.R
import com.valtaza.agent.modules.BindStatusMsg
import com.valtaza.base.view.ProcessProgressView
import kotlinx.coroutines.delay

internal class ProgressStepCoroutine(
    private val activity: EnvelopeScanActivity,
    private val msg: BindStatusMsg,
) {
    suspend operator fun invoke() {
        // The delay suspends instead of blocking, so the caller's thread stays free until the view
        // is updated.
        delay(1500L)
        activity.findViewById<ProcessProgressView>(R.id.processprogressview).setSelect(msg.step)
    }
}
