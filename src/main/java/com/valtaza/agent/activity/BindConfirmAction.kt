package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.modules.ScanAudioLs
import com.valtaza.agent.view.PromptDialog

// Binds the merchant to the scanned speaker and closes the dialog
class BindConfirmAction(
    private val activity: EnvelopeScanActivity,
    private val ls: ScanAudioLs,
    private val dialog: PromptDialog,
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Binds with fMerchantId and sid from the scan result that opened this dialog.
        activity.getOfflineModelOf().getScantBindMerchantQr(ls.fMerchantId, ls.sid)
        dialog.dismiss()
    }
}
