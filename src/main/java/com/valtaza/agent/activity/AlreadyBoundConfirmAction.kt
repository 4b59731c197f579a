package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.R
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

// Resets the progress view to the activity's selected step and closes the dialog
class AlreadyBoundConfirmAction(
    private val activity: EnvelopeScanActivity,
    private val dialog: PromptDialog,
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Confirming the already-bound notice leaves the step as it was: it reselects the
        // activity's current step, then closes.
        activity.findViewById<ProcessProgressView>(R.id.processprogressview).setSelect(activity.getSelectTypeOf())
        dialog.dismiss()
    }
}
