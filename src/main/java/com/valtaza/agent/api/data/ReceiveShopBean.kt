/*
 * Plain counters of shops, boxes and salesmen, overall and for today.
 */
package com.valtaza.agent.api.data

data class ReceiveShopBean(
    var receiveShop: Int,
    var boxNum: Int,
    var shopNum: Int,
    var salesmanNum: Int,
    var todayBoxNum: Int,
    var todayZM: Int,
    var todayHN: Int
)
