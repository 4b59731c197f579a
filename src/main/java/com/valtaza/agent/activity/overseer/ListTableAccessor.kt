/*
 * Function object that reads the table data list out of a report state.
 */
package com.valtaza.agent.activity.overseer

import overseer.OverseerInspectionReportState

private object ListTableAccessor : (OverseerInspectionReportState) -> Any? {
    override fun invoke(state: OverseerInspectionReportState): Any? {
        return state.tableDataList
    }
}
