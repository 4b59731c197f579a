/*
 * Holds a set of order totals as a mutable data class with only non-null fields.
 */
package com.valtaza.agent.api.data

/**
 * Eleven amounts are Double and four counts are Int; no field has a default, so every value must
 * be passed when building an instance.
 */
data class jxsGgOrderTotalBean(
    var all_order_amount: Double,
    var order_amount: Double,
    var cash_amount: Double,
    var all_order_num: Int,
    var ywc_order_num: Int,
    var wwc_order_num: Int,
    var yjs_order_amount: Double,
    var zt_order_amount: Double,
    var dfk_order_amount: Double,
    var djs_order_amount: Double,
    var yhd_cash_amount: Double,
    var zt_cash_amount: Double,
    var td_amount: Double,
    var balance_amount: Double,
    var td_num: Int
)
