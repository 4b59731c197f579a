/*
 * Holds buy, sell and verify counts for the last 30, 60 and 90 days, and all-time totals.
 */
package com.valtaza.agent.api.data

data class OrderDataBean(
    var buy_qty_lastday30: Int,
    var sell_qty_lastday30: Int,
    var verify_num_lastday30: Int,
    var buy_qty_lastday60: Int,
    var sell_qty_lastday60: Int,
    var verify_num_lastday60: Int,
    var buy_qty_lastday90: Int,
    var sell_qty_lastday90: Int,
    var verify_num_lastday90: Int,
    var buy_qty_total: Int,
    var sell_qty_total: Int,
    var verify_num_total: Int
)
