/*
 * Groups nullable Double amounts for orders and cash, so a null value stays distinct from zero.
 */
package com.valtaza.agent.api.data

data class JxsOrderTotalReset(
    var all_order_amount: Double?,
    var order_amount: Double?,
    var cash_amount: Double?,
    var yjs_order_amount: Double?,
    var zt_order_amount: Double?,
    var dfk_order_amount: Double?,
    var djs_order_amount: Double?,
    var yhd_cash_amount: Double?,
    var zt_cash_amount: Double?,
    var td_amount: Double?,
    var td_num: Int?,
)
