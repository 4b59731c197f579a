/*
 * Works like RefreshAction but also closes the prompt dialog, resuming scanning first and
 * dismissing second.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.view.PromptDialog

class RefreshAndDismissAction(
    private val activity: EnvelopeScanActivity?,
    private val dialog: PromptDialog
) :
    (Any) -> Unit {
    override fun invoke(it: Any) {
        EnvelopeScanActivity.resumeScanning(activity)
        dialog.dismiss()
    }
}
