/*
 * Identifies one asset by id, with optional latitude and longitude strings.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AssetScrapInfoReq(
    var asset_id: Int,
    var lat: String?,
    var lng: String?
)
