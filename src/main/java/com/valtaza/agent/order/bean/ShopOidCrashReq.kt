/*
 * Pairs an oid with an out_trade_no string; both may be null.
 */
package com.valtaza.agent.order.bean

data class ShopOidCrashReq(
    var oid: Int?,
    var out_trade_no: String?
)
