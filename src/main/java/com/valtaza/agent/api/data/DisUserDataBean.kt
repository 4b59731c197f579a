/*
 * Holds buy, sell and verify counts for thirty-, sixty- and ninety-day windows plus all-time
 * totals, as plain mutable Int fields.
 */
package com.valtaza.agent.api.data

/**
 * None of the twelve counts has a default, so each constructor call must supply all of them.
 */
data class DisUserDataBean(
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
