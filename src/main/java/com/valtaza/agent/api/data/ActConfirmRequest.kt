package com.valtaza.agent.api.data

/**
 * shop_name and address are nullable but must be checked whenever the receiving address is empty.
 */
data class ActConfirmRequest(
    var cid:Int,//<int> 活动id
    var sid:Int,//<int> 门店id
    var shop_name: String?,//<string> 收货门店名称(收货地址为空时候必检查！)
    var address: String?//<string> 收货地址(收货地址为空时候必检查！)
)
