package com.valtaza.agent.activity.kpi.visit

import androidx.appcompat.widget.AppCompatButton

// 提示弹窗确认点击逻辑。
class TipConfirmClick(
    private val onConfirm: () -> Unit,
    private val dialog: VisitReviewDetailsActivity.InnerInfoTipDialog,
) {
    fun onConfirmClick(button: AppCompatButton?) {
        // The callback runs before dismiss, while the dialog is still showing.
        onConfirm()
        dialog.dismiss()
    }
}
