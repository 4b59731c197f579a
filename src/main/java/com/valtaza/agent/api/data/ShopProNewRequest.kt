/*
 * Carries a shop id and user id, either of which may be null.
 */
package com.valtaza.agent.api.data

data class ShopProNewRequest(
    var shop_id: Int?,
    var uid: Int?,
)
