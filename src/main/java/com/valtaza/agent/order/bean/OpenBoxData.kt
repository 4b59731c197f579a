/*
 * Immutable holder of open-box figures: several counts, a ranking number and a rate.
 */
package com.valtaza.agent.order.bean

data class OpenBoxData(
    val relateShopNum: Int,
    val targetNum: Int,
    val rankingNo: Int,
    val totalBoxNum: Int,
    val openBoxRate: Float,
    val nd1BoxNum: Int,
    val nd2BoxNum: Int,
)
