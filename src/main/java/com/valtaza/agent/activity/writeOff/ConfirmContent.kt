package com.valtaza.agent.activity.writeOff

import androidx.compose.runtime.Composable

/**
 * 扫码核销 - 确认页内容适配器
 */
class ConfirmContent(private val activity: ScantConfirmWriteOffActivity) {
    @Composable
    operator fun invoke() {
        // Reads the scan result and the preloaded orders from the activity each time this composes.
        activity.LayoutCompose(
            activity.entity,
            activity.parameter,
            onFinish = FinishScreenAction(activity)
        )
    }
}
