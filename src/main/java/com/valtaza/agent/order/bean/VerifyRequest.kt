/*
 * Wraps only an order id in a data class.
 */
package com.valtaza.agent.order.bean

data class VerifyRequest(
    var oid: Int
)
