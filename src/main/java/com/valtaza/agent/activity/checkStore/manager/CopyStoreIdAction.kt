/*
 * Click handler that, when invoked, copies the store ID currently held in the given state to the
 * clipboard and then shows a short success toast.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.runtime.State
import app.clipboard.ClipboardHelper
import app.util.showShortToast

class CopyStoreIdAction(
    private val activity: ReviewDetailsActivity,
    private val state: State<String>
) : () -> Unit {
    override fun invoke() {
        ClipboardHelper.copyText(
            context = activity,
            text = state.value
        )
        "店铺ID复制成功".showShortToast()
    }
}
