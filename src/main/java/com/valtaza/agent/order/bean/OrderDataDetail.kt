/*
 * Holds an immutable set of order, customer and cash-ticket totals, compared by value as a data
 * class.
 */
package com.valtaza.agent.order.bean

/**
 * Only hnNumRel, hn2NumRel and zmFlavor may be null; every other field is required.
 */
data class OrderDataDetail(
    val orderAmount: Float,

    val orderCapitalAmount: Float,

    val orderCashAmount: Float,

    val customerNum: Int,

    val orderCount: Int,

    val orderBoxNum: Float,

    val cashTicketAmount: Float,

    val paidCashTicket: Float,

    val unPaidCashTicket: Float,

    val unUsedCashTicketAmount: Float,

    val hnNumRel: Float?,

    val hn2NumRel: Float?,

    val zmNum: Int,

    val zm2Num: Int,

    val zm3Num: Float,

    val zmFlavor: Float?,
)
