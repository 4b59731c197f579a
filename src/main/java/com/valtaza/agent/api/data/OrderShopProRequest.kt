/*
 * Holds a single required Int shop_id and no other fields.
 */
package com.valtaza.agent.api.data

data class OrderShopProRequest(
        var shop_id: Int
)
