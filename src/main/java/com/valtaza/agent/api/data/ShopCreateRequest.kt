/*
 * Mutable data class that holds one shop's fields, with coordinates kept as strings rather than
 * numbers.
 */
package com.valtaza.agent.api.data

data class ShopCreateRequest(
    var id: Int?,
    var picture: String,
    var name: String,
    var contact: String,
    var mobile: String,
    var lat: String,
    var lng: String,
    var addr: String,
    var address: String,
    var marketing_area: Int,
    var channel: Int,
    var channel2: Int,
    var channel3: Int,
    var spu_no: List<String>?,
)
