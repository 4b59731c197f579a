/*
 * Copies the current shop ID from a Compose state to the clipboard when invoked, then shows a
 * short toast; the value is read on each call.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.runtime.State
import app.clipboard.ClipboardHelper
import app.util.showShortToast

internal class CopyShopIdAction(
    private val activity: InviteStoreReviewDetailsActivity,
    private val shopIdState: State<String>,
) : () -> Unit {
    override fun invoke(): Unit {
        ClipboardHelper.copyToClipboard(activity, shopIdState.value)
        showShortToast("店铺ID复制成功")
    }
}
