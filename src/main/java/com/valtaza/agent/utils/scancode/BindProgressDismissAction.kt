/*
 * Dismiss callback that restores the progress view to the activity's current select type before
 * closing the given dialog; whatever value is passed in is unused.
 */
package com.valtaza.agent.utils.scancode

import com.valtaza.agent.R
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

class BindProgressDismissAction(
    private val activity: EnvelopeScanActivity,
    private val dialog: PromptDialog
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val view = activity.findViewById<ProcessProgressView>(R.id.processprogressview)
        view.setSelect(activity.getSelectTypeOf())
        dialog.dismiss()
    }
}
