package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.MutableState

// 审核确认弹窗输入变化时回写状态。
class AuditInputSetter(
    private val state: MutableState<String>,
) : (String) -> Unit {
    /**
     * Each edit is passed to setExpireTime, so the dialog's state always holds the latest text.
     */
    override fun invoke(value: String) {
        VisitReviewDetailsActivity.AppealAuditConfirmDialog.setExpireTime(state, value)
    }
}
