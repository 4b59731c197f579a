package com.valtaza.agent.activity.kpi.visit

import androidx.appcompat.widget.AppCompatButton

// 提示弹窗中仅关闭弹窗的按钮点击逻辑。
class TipDismissClick(
    private val dialog: VisitReviewDetailsActivity.InnerInfoTipDialog,
) {
    /**
     * The button argument is ignored. The click only closes the dialog.
     */
    fun onDismissClick(button: AppCompatButton?) {
        dialog.dismiss()
    }
}
