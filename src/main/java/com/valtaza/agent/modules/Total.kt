/*
 * Groups mutable Int counts and Double amounts for the check, delivery, verify and dyj fields,
 * plus a type.
 */
package com.valtaza.agent.modules

/**
 * Every field except audit_total is var, and audit_total is the only nullable field, so it may be
 * absent.
 */
data class Total(
    var o_check_num:Int,
    var o_delivery_num:Int,
    var o_verify_num:Int,
    var o_dyj_num:Int,
    var o_buy_check_num:Int,
    var o_buy_delivery_num:Int,
    var o_buy_verify_num:Int,
    var o_buy_dyj_num:Int,
    var o_ticket_check_num:Int,
    var o_ticket_delivery_num:Int,
    var o_ticket_verify_num:Int,
    var o_check_amount:Double,
    var o_delivery_amount:Double,
    var o_verify_amount:Double,
    var o_dyj_amount:Double,

    var type:Int,
    val audit_total:Int?
)
