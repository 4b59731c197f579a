/*
 * Paged query: a next cursor, a limit, an optional keyword and optional office and uid filters.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AssetListReq(
    var next: Int,
    var keyword: String?,
    var office_id: Int?,
    var uid: Int?,
    var limit: Int
)
