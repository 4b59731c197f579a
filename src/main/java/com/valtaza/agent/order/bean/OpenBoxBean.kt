package com.valtaza.agent.order.bean

/**
 * 开箱
 */
data class OpenBoxBean(
    val customerId: Int,
    val salesmanType: Int,
    val nd1BoxNum: Int,
    val nd2BoxNum: Int,
    val openBoxRate: Float,
    val rankingNo: Int,
    val relateShopNum: Int,
    val targetNum: Int,
    val totalBoxNum: Int,
    val officeName: String?,
    val customerName: String?
)
