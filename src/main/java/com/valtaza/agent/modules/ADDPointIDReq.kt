/*
 * Mutable request data: id must be passed, text and location fields default to empty strings, and
 * point and status fields default to zero.
 */
package com.valtaza.agent.modules

data class ADDPointIDReq(
    var id: Int?,
    var mobile: String? = "",
    var shop_name: String? = "",
    var contact: String? = "",
    var address: String? = "",
    var signs_url: String? = "",
    var longitude: String? = "",
    var latitude: String? = "",
    var hn_point: Int? = 0,
    var zm_point: Int? = 0,
    var zm_pet_point: Int? = 0,
    var status: Int = 0
)
