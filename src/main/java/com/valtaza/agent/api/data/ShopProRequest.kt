/*
 * Pairs a shop id with a pro_id; neither may be null.
 */
package com.valtaza.agent.api.data

data class ShopProRequest(
    var shop_id: Int,
    var pro_id: Int,
)
