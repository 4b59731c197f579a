package com.valtaza.agent.activity.writeOff

import androidx.compose.runtime.Composable

/**
 * 扫码核销 - 确认页内容适配器
 */
class ConfirmContent(private val activity: ScantConfirmWriteOffActivity) {
    @Composable
    operator fun invoke() {
        // Reads pendingItem and maxCount from the activity each time this composes.
        activity.showConfirmScreen(
            activity.pendingItem,
            activity.maxCount,
            onFinish = FinishScreenAction(activity)
        )
    }
}
