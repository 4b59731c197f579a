package com.valtaza.agent.order.bean

/**
 * 签到门店
 */
data class ItemSignShop(
    val shop_id: Int,
    val shop_name: String?,
    val mobile: String?,
    val picture: String?,
    var isSelect: Boolean = false
)
