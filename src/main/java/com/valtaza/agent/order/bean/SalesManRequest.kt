/*
 * Pairs an oid with a uid; both are required, non-null and mutable.
 */
package com.valtaza.agent.order.bean

data class SalesManRequest(
    var oid: Int,
    var uid: Int
)
