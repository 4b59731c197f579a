/*
 * Holds one shop record; only shop_id and number are integers, and every other field, lat and lng
 * included, is a nullable string.
 */
package com.valtaza.agent.api.data

data class SSTopList(
    var shop_id: Int,
    var bind_time: String?,
    var shop_name: String?,
    var shop_contact: String?,
    var shop_mobile: String?,
    var shop_address: String?,
    var lat: String?,
    var lng: String?,
    var number: Int
)
