/*
 * Wraps a single required, mutable oid in a data class.
 */
package com.valtaza.agent.order.bean

data class ShopOidReq(
    var oid: Int
)
