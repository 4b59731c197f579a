/*
 * Confirm callback for the already-bound prompt: it ignores its argument, puts the progress view
 * back on the activity's current select type and closes the dialog.
 */
package com.valtaza.agent.utils.scancode

import com.valtaza.agent.R
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

class AlreadyBoundProgressDismissAction(
    private val activity: EnvelopeScanActivity,
    private val dialog: PromptDialog
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val view = activity.findViewById<ProcessProgressView>(R.id.processprogressview)
        view.setSelect(activity.getSelectTypeOf())
        dialog.dismiss()
        return
    }
}
