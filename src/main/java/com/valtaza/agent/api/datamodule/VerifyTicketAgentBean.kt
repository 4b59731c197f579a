/*
 * Holds seven integer ticket counts and one float rate as a plain data class.
 */
package com.valtaza.agent.api.datamodule

data class VerifyTicketAgentBean(
    var ticket_num: Int,
    var return_rat: Float,
    var hx_num: Int,
    var in_hx_num: Int,
    var accept_num: Int,
    var receive_num: Int,
    var apply_num: Int,
    var overdue_num: Int,
)
