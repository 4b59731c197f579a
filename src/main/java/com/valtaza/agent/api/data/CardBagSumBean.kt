package com.valtaza.agent.api.data

/**
 * The card bag totals: hn and zm count each kind of voucher (held, exchanged, locked, expired),
 * and each *_ticket group counts one ticket kind the same way.
 */
data class CardBagSumBean(
    var hn: HNCountSum? = null,
    var zm: HNCountSum? = null,
    var hr_ticket_num: Int = 0,
    var hr_ticket_ex_num: Int = 0,
    var hr_ticket_lock_num: Int = 0,
    var hr_ticket_exp_num: Int = 0,
    var hd_ticket_num: Int = 0,
    var hd_ticket_ex_num: Int = 0,
    var hd_ticket_lock_num: Int = 0,
    var hd_ticket_exp_num: Int = 0,
    var hx_ticket_num: Int = 0,
    var hx_ticket_ex_num: Int = 0,
    var hx_ticket_lock_num: Int = 0,
    var hx_ticket_exp_num: Int = 0,
    var zmjl_ticket_num: Int = 0,
    var zmjl_ticket_ex_num: Int = 0,
    var zmjl_ticket_lock_num: Int = 0,
    var zmjl_ticket_exp_num: Int = 0,
    var zmlx_ticket_num: Int = 0,
    var zmlx_ticket_ex_num: Int = 0,
    var zmlx_ticket_lock_num: Int = 0,
    var zmlx_ticket_exp_num: Int = 0,
)
