package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.runtime.State
import app.clipboard.ClipboardHelper
import app.util.showShortToast

/**
 * Copies the contact phone shown on the review details header. The shop ID state comes along
 * from the same header row but the copied text is the phone alone.
 */
class CopyContactPhoneAction(
    private val activity: ReviewDetailsActivity,
    private val phone: State<String>,
    @Suppress("UNUSED_PARAMETER") shopId: State<String>,
) : () -> Unit {
    override fun invoke() {
        ClipboardHelper.copyText(
            context = activity,
            text = phone.value
        )
        "联系电话复制成功".showShortToast()
    }
}
