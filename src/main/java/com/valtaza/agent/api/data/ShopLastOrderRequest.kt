/*
 * Request holding one mutable shop id, the same shape as ShopHrTicketListRequest.
 */
package com.valtaza.agent.api.data

data class ShopLastOrderRequest(
    var shop_id: Int
)
