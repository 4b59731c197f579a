/*
 * Request body carrying only one shop_id value.
 */
package com.valtaza.agent.api.data

data class CommonShopIdRequest(
    var shop_id: Int,
)
