/*
 * Reacts to each scan result by showing a prompt dialog chosen by whether the result already
 * carries a shop. A result with a shop gets an already-bound notice whose confirm resets the
 * progress view. One without a shop records the merchant name on the activity and asks to confirm
 * binding; confirm starts the bind request and cancel resets progress.
 */
package com.valtaza.agent.utils.scancode

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.ScanAudioLs
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.OfflineViewModel

class ScanAudioObserver(
    private val model: OfflineViewModel,
    private val activity: EnvelopeScanActivity
) : Observer<ScanAudioLs> {
    override fun onChanged(ls: ScanAudioLs) {
        // A non-null shop means the merchant is already bound, so no bind is offered.
        if (ls.shop!=null){
            // 门店已绑定
            ls.fPushQrcode.split(",").first()
            val dialog = PromptDialog.newInstance(
                StringUtils.getString(R.string.already_bound),
                StringUtils.getString(R.string.门店绑定已扫描格式,ls.fMerchantName,ls.fMerchantId),
                "",
                StringUtils.getString(R.string.rescan_speaker_code)).apply {
                setButtonVisible(false)
                // Touches outside the dialog don't close it, so it only closes through its
                // callback, which also resets the progress view.
                setCancelableOnTouchOutside(false)
                setOnConfirm(AlreadyBoundProgressDismissAction(activity = this@ScanAudioObserver.activity, dialog = this))
            }
            dialog.show(activity.supportFragmentManager,"alreadyBindDialog")
        }else{
            // Stored before the dialog shows, so the name is on the activity whether the user
            // confirms or cancels.
            activity.storeName = ls.fMerchantName
            val dialog = PromptDialog.newInstance(
                StringUtils.getString(R.string.sure_to_bind),
                StringUtils.getString(R.string.门店绑定已扫描格式,ls.fMerchantName,ls.fMerchantId)
            ).apply {
                setCancelableOnTouchOutside(false)
                setOnConfirm(BindConfirmAction(activity = this@ScanAudioObserver.activity,ls = ls,dialog = this))
                setOnCancel(BindCancelAction(activity = this@ScanAudioObserver.activity,dialog = this))
            }
            // Each branch uses its own fragment tag, alreadyBindDialog versus bindDialog.
            dialog.show(activity.supportFragmentManager,"bindDialog")
        }
        return
    }
}
