/*
 * Holds an oid and a uid, either of which may be null.
 */
package com.valtaza.agent.order.bean

data class ShopDetailsJumpReq(
    var oid:Int?,
    var uid: Int?,
)
