/*
 * Wraps one nullable cash_trade_no string, so the value may be absent.
 */
package com.valtaza.agent.api.data

data class ApplyCashBean(
    var cash_trade_no: String?
)
