/*
 * Wraps a single out_trade_no String, the only field this request carries.
 */
package com.valtaza.agent.api.data

data class CashOrderReq(
    var out_trade_no: String
)
