package com.valtaza.agent.order.bean

/**
 * oid: 订单id
 * lat: 位置纬度
 * lng: 位置经度
 */
data class ShopReceiverGoodsReq(
    var oid: Int,
    var did: Int?,
    var lat: String,
    var lng: String
)
