package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.R
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

// Resets the progress view to the activity's selected step and closes the dialog
class SelectCurrentStepAction(
    private val activity: EnvelopeScanActivity,
    private val dialog: PromptDialog,
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The view is looked up on each call, so the step shown is the activity's selection at
        // click time.
        activity.findViewById<ProcessProgressView>(R.id.processprogressview).setSelect(activity.getSelectTypeOf())
        dialog.dismiss()
    }
}
