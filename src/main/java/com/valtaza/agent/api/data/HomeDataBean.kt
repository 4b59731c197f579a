/*
 * Holds amounts and balances as nullable strings beside integer counters, with no validation or
 * conversion, so callers must handle null or non-numeric text themselves.
 */
package com.valtaza.agent.api.data

data class HomeDataBean(
    var condition: Int,
    var o_amount: String?,
    var c_balance: String?,
    var o_check_num: Int,
    var o_delivery_num: Int,
    var o_verify_num: Int,
    var o_completed_num: Int,
    var t_check_num: Int,
    var t_delivery_num: Int,
    var t_verify_num: Int,
    var t_completed_num: Int,
    var o_balance: String?,
    var balance: String?,
    var ticket_num: Int,
    var t_ticket_num: Int,
    var h_ticket_num: Int
)
