/*
 * Carries an order id and a cancellation reason, which may be null.
 */
package com.valtaza.agent.order.bean

data class RevokeRequest(
    var oid: Int, //订单id
    var note: String? // 取消原因
)
