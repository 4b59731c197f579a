package com.valtaza.agent.activity

import com.valtaza.agent.view.PromptDialog

class RefreshAndDismissAction(
    private val activity: NewScantCodeActivity?,
    private val dialog: PromptDialog
) :
    (Any) -> Unit {
    override fun invoke(it: Any) {
        // Scanning resumes before the dialog is dismissed; the argument is ignored.
        NewScantCodeActivity.resumeScanning(activity)
        dialog.dismiss()
    }
}
