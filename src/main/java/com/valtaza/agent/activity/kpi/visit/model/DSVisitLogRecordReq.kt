/*
 * Holds paging, keyword and optional time-range filters for a visit-log query.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class DSVisitLogRecordReq(
    var next: Int,
    var keyword: String ?,
    var start_time: String?,
    var end_time: String ?,
    var limit: Int
)
