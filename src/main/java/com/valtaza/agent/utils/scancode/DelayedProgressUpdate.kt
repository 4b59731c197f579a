/*
 * Waits 1500 ms, then moves the progress view to the step carried by the bind status message.
 */
package com.valtaza.agent.utils.scancode

import com.valtaza.agent.R
import com.valtaza.agent.modules.BindStatusMsg
import com.valtaza.base.view.ProcessProgressView
import kotlinx.coroutines.delay

suspend fun delayedProgressUpdate(
    activity: EnvelopeScanActivity,
    msg: BindStatusMsg
) {
   // delay is cancellable, so cancelling the coroutine during the wait skips the step update.
   delay(1500)
    activity.findViewById<ProcessProgressView>(R.id.processprogressview).setSelect(msg.step)
}
