/*
 * Holds one row with a shop id, a nullable shop name and a non-null integer number.
 */
package com.valtaza.agent.api.data

data class ShopTopListBean(
    var shop_id: Int,
    var shop_name: String?,
    var number: Int
)
