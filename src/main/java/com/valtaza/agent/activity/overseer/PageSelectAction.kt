/*
 * Binds a report so a no-argument call passes its type to the selection callback.
 */
package com.valtaza.agent.activity.overseer

import overseer.InspectionReport

class PageSelectAction(
    private val onSelect: (Int) -> Unit,
    private val report: InspectionReport
) {
    operator fun invoke() {
        onSelect(report.type)
    }
}
