package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.MutableState

// 审核确认弹窗另一输入项变化时回写状态。
class AuditInputUpdater(
    private val state: MutableState<String>,
) : (String) -> Unit {
    /**
     * Each edit is written through setReason into the state this wrapper holds.
     */
    override fun invoke(value: String) {
        VisitReviewDetailsActivity.AppealAuditConfirmDialog.setReason(state, value)
    }
}
