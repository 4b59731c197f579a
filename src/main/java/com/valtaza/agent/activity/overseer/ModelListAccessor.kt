/*
 * Function object returning a report state's model list, typed only as Any?.
 */
package com.valtaza.agent.activity.overseer

import overseer.OverseerInspectionReportState

private object ModelListAccessor : (OverseerInspectionReportState) -> Any? {
    override fun invoke(data: OverseerInspectionReportState): Any? {
        return data.modelList
    }
}
