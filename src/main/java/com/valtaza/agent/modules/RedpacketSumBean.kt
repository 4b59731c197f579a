/*
 * Holds summary totals: balance, c_balance, h_balance and c_withdraw are nullable strings, while
 * the other four fields are non-null numbers.
 */
package com.valtaza.agent.modules

data class RedpacketSumBean(
    var balance: String?,
    var c_balance: String?,
    var h_balance: String?,
    var c_withdraw: String?,
    var not_open_num: Int,
    var not_open_money: Double,
    var pending_money: Double,
    var w_balance: Double
)
