/*
 * Data class holding a shop id and a date range string, both required.
 */
package com.valtaza.agent.api.data

data class ShopDataByDateRequest(
    var shop_id: Int,
    var date_range: String,
)
