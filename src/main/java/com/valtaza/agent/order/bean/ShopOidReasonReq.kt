/*
 * Pairs an oid with a required note string; neither may be null.
 */
package com.valtaza.agent.order.bean

data class ShopOidReasonReq(
    var oid: Int,
    var note: String
)
