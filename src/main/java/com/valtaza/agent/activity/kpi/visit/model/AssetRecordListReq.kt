/*
 * Paged request for the records of a single asset, by next cursor and limit.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AssetRecordListReq(
    var next: Int,
    var asset_id: Int,
    var limit: Int
)
