package com.valtaza.agent.activity.kpi.visit

// 审核确认弹窗的空回调。
object AuditDialogNoOp {
    /**
     * Ignores the dialog it receives. It serves where a callback is required.
     */
    fun accept(it: VisitReviewDetailsActivity.AppealAuditConfirmDialog) = Unit
}
