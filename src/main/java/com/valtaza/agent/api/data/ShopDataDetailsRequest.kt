/*
 * Holds a single shop id, named like ShopDataDetailBean's shop_id field.
 */
package com.valtaza.agent.api.data

/**
 * As a data class, equality and hashing depend on shop_id alone.
 */
data class ShopDataDetailsRequest(
    var shop_id: Int//店铺id
)
