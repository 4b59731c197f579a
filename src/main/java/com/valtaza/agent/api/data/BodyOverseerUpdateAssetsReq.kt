/*
 * Request body with audit_id, asset entities and lat/lng strings; shop_id and b_uid default to
 * null.
 */
package com.valtaza.agent.api.data

data class BodyOverseerUpdateAssetsReq(
    val audit_id: Int,
    val shop_id: Int? = null,
    val b_uid: Int? = null,
    val assets: List<AssetEntity>,
    val lat: String,
    val lng: String
)
