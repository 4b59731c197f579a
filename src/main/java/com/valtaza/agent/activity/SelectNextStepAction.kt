package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.R
import com.valtaza.agent.modules.ScantAudioShop
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

// Moves the progress view to the shop's next step and closes the dialog
class SelectNextStepAction(
    private val activity: EnvelopeScanActivity,
    private val shop: ScantAudioShop,
    private val dialog: PromptDialog,
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The argument is ignored. The step comes from shop.nextStepNumber, and then the dialog
        // closes.
        activity.findViewById<ProcessProgressView>(R.id.processprogressview).setSelect(shop.nextStepNumber)
        dialog.dismiss()
    }
}
