/*
 * A page of records: a nullable list plus the next and limit values.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitSupRecordResp (
    var list: List<VisitSupRecordItem>?,
    var next: Int,
    var limit: Int
)
