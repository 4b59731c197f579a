/*
 * Confirm callback for the bind prompt: it asks the activity's offline model to bind the scanned
 * merchant id and sid, then closes the dialog.
 */
package com.valtaza.agent.utils.scancode

import com.valtaza.agent.modules.ScanAudioLs
import com.valtaza.agent.view.PromptDialog

class BindConfirmAction(
    private val activity: EnvelopeScanActivity,
   private val ls: ScanAudioLs,
   private val dialog: PromptDialog,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val model = activity.modelOffline
        model.getScantBindMerchantQr(ls.fMerchantId, ls.sid)
        dialog.dismiss()
    }
}
