/*
 * Carries a shop id and coordinates as strings; all other fields are nullable and default to null.
 */
package com.valtaza.agent.api.data

data class ShopPaperRequest(
    var sid: Int,
    var lat: String,
    var lng: String,
    var type: Int? = null,
    var cash_status: Int? = null,
    var marketing_area: Int? = null,
    var channel: Int? = null,
    var channel2: Int? = null,
    var channel3: Int? = null,
    val note: String? = null
)
