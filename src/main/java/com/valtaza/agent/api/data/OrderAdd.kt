package com.valtaza.agent.api.data

/**
 * remind and brand may be null; uid, num and t_type are always required.
 */
data class OrderAdd(
    var uid: Int,//商品id
    var num: Int, //数量
    var remind: String?, //备注
    var t_type: Int,//提货方式：0我自提,1代表手机提货
    var brand: Int?  // 品牌
)
