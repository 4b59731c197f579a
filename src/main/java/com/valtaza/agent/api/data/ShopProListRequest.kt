/*
 * Store-scoped paging request; visit_id is optional and defaults to null.
 */
package com.valtaza.agent.api.data

data class ShopProListRequest(
    var shop_id: Int,
    var next: Int,
    var limit: Int,
    var visit_id: Int? = null,
)
