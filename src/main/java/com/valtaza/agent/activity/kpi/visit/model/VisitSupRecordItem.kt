/*
 * One record with a status, an optional date and duration, and a nullable list of steps.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitSupRecordItem (
    var id: Int,
    var audit_id: Int,
    var audit_date: String?,
    var uid: Int,
    var name: String,
    var duration: Int?,
    var step_list: List<VisitSupStepListItem>?,
    var status: Int
)
