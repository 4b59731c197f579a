/*
 * Holds one point of order trend data: a count, three amounts and nullable period labels.
 */
package com.valtaza.agent.order.bean

data class TrendListBean(
    val timeSign: String?,
    val orderCount: Int,
    val orderAmount: Float,
    val orderCapitalAmount: Float,
    val orderCashAmount: Float,
    val year: String?,
    val quarter: String?,
    val month: String?,
    val week: String?,
    val day: String?
)
