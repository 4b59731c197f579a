package com.valtaza.agent.order.bean

/**
 * oid: 订单id
 * did: 扫码人id
 * c_amount: 需要收取金额（客户欠款）
 */
data class ShopVerifyReq(
    var oid: Int,
    var did: Int?,
    var c_amount: Float?
)
