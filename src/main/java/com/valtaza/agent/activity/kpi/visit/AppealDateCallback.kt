/*
 * Passes each picked date string straight to the appeal confirm dialog's notifyTimeChanged.
 */
package com.valtaza.agent.activity.kpi.visit

class AppealDateCallback(
    private val dialog: VisitReviewDetailsActivity.AppealAuditConfirmDialog,
) : (String) -> Unit {
    override fun invoke(dateText: String) {
        dialog.notifyTimeChanged(dateText)
    }
}
