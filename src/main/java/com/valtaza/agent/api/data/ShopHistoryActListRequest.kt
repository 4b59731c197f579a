/*
 * Request with a shop id and paging defaults: next 1, limit 20.
 */
package com.valtaza.agent.api.data

data class ShopHistoryActListRequest(
    val shop_id: Int,
    val next: Int = 1,
    val limit: Int = 20
)
