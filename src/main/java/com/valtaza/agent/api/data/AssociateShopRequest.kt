/*
 * Wraps a single mutable shop_id integer in a request data class.
 */
package com.valtaza.agent.api.data

data class AssociateShopRequest(
        var shop_id: Int
)
