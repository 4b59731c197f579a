package com.valtaza.agent.order.bean

/**
 * oid: 订单id
 */
data class ShopVerifyCancelReq(
    var oid: Int,
    var did: Int?
)
