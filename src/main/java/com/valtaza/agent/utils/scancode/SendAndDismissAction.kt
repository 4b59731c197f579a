/*
 * Confirm callback that posts a pushstream_start_preview message to the activity's capture
 * handler, then closes the dialog held in the shared reference.
 */
package com.valtaza.agent.utils.scancode

import android.os.Message
import com.valtaza.agent.R
import com.valtaza.agent.view.PromptDialog
import kotlin.jvm.internal.Ref

class SendAndDismissAction(
    private val activity: EnvelopeScanActivity,
    private val dialogRef: Ref.ObjectRef<PromptDialog?>
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val captureHandler = activity.captureHandler
            Message.obtain(captureHandler, R.id.pushstream_start_preview).sendToTarget()
            // The reference lets the dialog be created after this action; it must be filled in
            // before invocation, or the !! throws.
            dialogRef.element!!.dismiss()
        return
    }
}
