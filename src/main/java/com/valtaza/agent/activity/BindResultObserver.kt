/*
 * Turns each scanned speaker result into a dialog. A result with a shop gets an already-bound
 * notice, and its confirm only resets the progress step. Any other result records the merchant
 * name on the activity and asks whether to bind: confirm sends the bind request, and cancel resets
 * the step.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.ScanAudioLs
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.OfflineViewModel

// Shows an "already bound" dialog when the scan has a shop, else asks to confirm binding
class BindResultObserver(
    private val model: OfflineViewModel,
    private val activity: EnvelopeScanActivity,
) : Observer<ScanAudioLs> {
    override fun onChanged(ls: ScanAudioLs) {
        // A non-null shop marks the speaker as already bound, so no bind is offered.
        if (ls.shop != null) {
            var pushQrcode = ls.fPushQrcode.split(",")
                .first()
            var msg = StringUtils.getString(
                R.string.bind_merchant_result,
                ls.fMerchantName,
                ls.fMerchantId
            )
            var dialog = PromptDialog.newInstance(
                StringUtils.getString(R.string.already_bound),
                msg, "", StringUtils.getString(R.string.rescan_speaker_code)
            )

            dialog.setButtonVisible(false)
            dialog.setCancelableOnTouchOutside(false)
            dialog.setOnConfirm(AlreadyBoundConfirmAction(activity, dialog))
            dialog.show(activity.supportFragmentManager, "alreadyBindDialog")

        } else {
            // The name is stored before the user answers, so it stays set even if binding is
            // cancelled.
            activity.storeName = ls.fMerchantName
            var msg = StringUtils.getString(
                R.string.bind_merchant_result,
                ls.fMerchantName,
                ls.fMerchantId
            )
            var dialog =
                PromptDialog.newInstance(StringUtils.getString(R.string.sure_to_bind), msg)

            dialog.setCancelableOnTouchOutside(false)
            // Confirm sends the bind request for this merchant id and speaker sid.
            dialog.setOnConfirm(BindConfirmAction(activity, ls, dialog))
            dialog.setOnCancel(BindCancelAction(activity, dialog))
            dialog.show(activity.supportFragmentManager, "bindDialog")
        }
    }
}
