/*
 * Shop counts for a delivery order, split by whether shops received it, plus shopNum.
 */
package com.valtaza.agent.api.data

data class JustDeployTotal(
    //已接收该配送单的门店
    var receiveShop: Int,
    //附近未接收该配送单的门店数量
    var nearbyShop:Int,
    //所有未接收该配送单的门店
    var noReceiveShop: Int,

    var shopNum: Int,
)
