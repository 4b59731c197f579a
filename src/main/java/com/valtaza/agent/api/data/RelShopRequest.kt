/*
 * Bundles a required type code and end date string into one request.
 */
package com.valtaza.agent.api.data

data class RelShopRequest(
    var type:Int,
    var end_date:String
)
