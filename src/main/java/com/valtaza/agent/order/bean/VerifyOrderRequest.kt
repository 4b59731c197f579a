/*
 * Pairs an order id with a nullable qr string.
 */
package com.valtaza.agent.order.bean

data class VerifyOrderRequest(
    var oid: Int,
    var qr: String?
)
