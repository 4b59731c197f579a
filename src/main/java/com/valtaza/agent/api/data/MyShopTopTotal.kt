package com.valtaza.agent.api.data

/**
 * class description： 门店排行总计
 */
data class MyShopTopTotal(
    var boxNum: Int,
    var zmBoxNum: Int,
    var hnBoxNum: Int
)
