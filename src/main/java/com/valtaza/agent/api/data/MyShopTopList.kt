package com.valtaza.agent.api.data

/**
 * One shop's row in the shop ranking; only shopName may be null.
 */
data class MyShopTopList(
    // 门店id
    var shopId: Int,
    // 门店名称
    var shopName: String?,
    // 未上报数
    var notFHNum: Int,
    // 总出库件数
    var boxNum: Int,
    // 本地十件数
    var hnBoxNum: Int,
    var zmBoxNum: Int,
    // 返佣金额
    var rewardNum: Int,
    // 回传送数
    var fhNum: Int
)
