/*
 * Carries the id of the order to accept and an optional user id.
 */
package com.valtaza.agent.order.bean

data class AcceptOrderRequest(
    var oid: Int,
    var uid: Int?
)
