/*
 * Request holding one mutable shop id and no other fields.
 */
package com.valtaza.agent.api.data

data class ShopHrTicketListRequest(
    var shop_id: Int
)
