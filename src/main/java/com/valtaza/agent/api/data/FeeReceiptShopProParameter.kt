package com.valtaza.agent.api.data

/**
 * The contracts of one store, and of one visit to it when visit_id is given.
 */
data class FeeReceiptShopProParameter(
    var shop_id: Int,
    var visit_id: Int? = null
)
