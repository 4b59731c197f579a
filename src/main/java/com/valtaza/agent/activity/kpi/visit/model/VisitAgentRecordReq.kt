/*
 * Holds a paged record query; limit defaults to 10, and keyword, time range and uid may be null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitAgentRecordReq(
    var next: Int,
    var keyword: String?,
    var start_time: String?,
    var end_time: String?,
    var limit: Int = 10,
    var uid:Int? = null
)
