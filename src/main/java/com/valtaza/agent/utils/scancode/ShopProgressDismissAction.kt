/*
 * Dismiss callback that, unlike the other dismiss actions, sets the progress view to the shop's
 * next step number instead of the activity's select type, then closes the dialog.
 */
package com.valtaza.agent.utils.scancode

import com.valtaza.agent.R
import com.valtaza.agent.modules.ScantAudioShop
import com.valtaza.agent.view.PromptDialog
import com.valtaza.base.view.ProcessProgressView

class ShopProgressDismissAction(
    private val activity: EnvelopeScanActivity,
   private val shop: ScantAudioShop,
   private val dialog: PromptDialog
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val view = activity.findViewById<ProcessProgressView>(R.id.processprogressview)
        view.setSelect(shop.nextStepNumber)
        dialog.dismiss()
    }
}
