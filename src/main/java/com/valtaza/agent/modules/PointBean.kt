/*
 * Mutable data class for one point record; equals, hashCode and copy cover all eighteen fields.
 */
package com.valtaza.agent.modules

/**
 * Only the six Int fields are non-null; coordinates stay strings.
 */
data class PointBean(
    var id: Int,
    var contact: String?,
    var mobile: String?,
    var shop_name: String?,
    var signs_url: String?,
    var hn_point: Int,
    var zm_point: Int,
    var zm_pet_point: Int,
    var status: Int,
    var address: String?,
    var province: String?,
    var city: String?,
    var district: String?,
    var town: String?,
    var longitude: String?,
    var latitude: String?,
    var create_time: String?,
    var is_edit: Int
)
