/*
 * Carries a merchant order ID and an optional amount kept as text.
 */
package com.valtaza.agent.api.data

data class wqfRandRequest(
    var oid: String,//商家订单ID
    var d_amount:String?,//美团订单金额
)
