/*
 * Holds an asset id with optional coordinates and text fields for one request.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AssetIdleInfoReq(
    var asset_id: Int = 0,
    var lat: String? = null,
    var lng: String? = null,
    var way: String? = null,
    var b_uid: String? = null,
    var office_id: String? = null,
    var note: String? = null
)
