/*
 * Holds a shop's display details, with coordinates as nullable strings and an optional nested
 * display record.
 */
package com.valtaza.agent.api.data

/**
 * Only the three ids are non-null; every text field and dis may be null.
 */
data class ShopDisplayResp(
    var id: Int,
    var uid: Int,
    var shop_id: Int,
    var name: String?,
    var picture: String?,
    var contact: String?,
    var mobile: String?,
    var lat: String?,
    var lng: String?,
    var address: String?,
    var dis: ShopDisplayRecordResp?,
)
