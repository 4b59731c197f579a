/*
 * Posts a pushstream_start_preview message to the activity's capture handler whenever invoked,
 * ignoring the argument.
 */
package com.valtaza.agent.utils.scancode

import android.os.Message
import com.valtaza.agent.R

class SendMessageAction(private val activity: EnvelopeScanActivity) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        Message.obtain(activity.captureHandler, R.id.pushstream_start_preview).sendToTarget()
        return
    }
}
