/*
 * An entry of step_list: step number, status and a nullable create_time.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitSupStepListItem (
    var id: Int,
    var audit_id: Int,
    var step: Int,
    var status: Int,
    var create_time: String?
)
