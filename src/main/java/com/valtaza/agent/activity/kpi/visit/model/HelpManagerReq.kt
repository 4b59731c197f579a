/*
 * Mutable request carrying optional office id, keyword, next position and limit.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class HelpManagerReq(
    var office_id: Int?,
    var next: Int,
    var keyword: String?,
    var limit: Int
)
