/*
 * Holds one immutable row of per-customer order totals, with a ranking type and a salesman type.
 */
package com.valtaza.agent.order.bean

/**
 * Only customerName may be null.
 */
data class OrderDataListBean(
    val orderCashAmount: Float,

    val orderAmount: Float,

    val orderBoxNum: Int,

    val orderCapitalAmount: Float,

    val rankingType: Int,

    val customerId: Int,

    val unUsedCashTicketAmount: Float,

    val exCashAmount: Float,

    val customerName: String?,

    val salesmanType: Int
)
