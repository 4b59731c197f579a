/*
 * Cancel callback for the bind prompt: on declining, the progress view is re-selected to the
 * activity's current select type and the dialog closes; the argument is ignored.
 */
package com.valtaza.agent.utils.scancode

import com.valtaza.agent.R
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

class BindCancelAction(
    private val activity: EnvelopeScanActivity,
   private val dialog: PromptDialog,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val view = activity.findViewById<ProcessProgressView>(R.id.processprogressview)
        view.setSelect(activity.getSelectTypeOf())
        dialog.dismiss()
        return
    }
}
