/*
 * Request body carrying only an audit id.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class SupSingleRecordReq(
    var audit_id: Int,
)
