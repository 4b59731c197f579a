/*
 * A data class of Int fields plus two nullable Strings, c_balance and balance; equals, hashCode,
 * copy and toString cover every constructor field, so callers must null-check both Strings before
 * showing or parsing them.
 */
package com.valtaza.agent.modules

/**
 * Only var fields such as o_verify_num can change in place, while val ones need copy(); changing
 * any field alters hashCode, which breaks lookups if the object sits in a hash-based collection.
 */
data class HomeBean(val o_num:Int,
                    val o_check_num:Int,
                    var o_verify_num:Int,
                    val o_delivery_num:Int,
                    val o_completed_num:Int,

                    val c_balance:String?,
                    val condition:Int,

                    val t_num:Int,
                    val t_check_num:Int,
                    var t_verify_num:Int,
                    val t_delivery_num:Int,
                    val t_completed_num:Int,
                    var ticket_num:Int,
                    var ticket_ex_num:Int,
                    var balance:String?,

                    var ticket_lock_num:Int,
                    var cardbag_unread:Int,
                    var redpacket_unread:Int,

                    var o_ticket_num:Int,
                    var o_ticket_check_num:Int,
                    var o_ticket_delivery_num:Int,
                    var o_ticket_verify_num:Int,
                    var o_ticket_completed_num:Int,
                    var t_ticket_num:Int,
                    var t_ticket_check_num:Int,
                    var t_ticket_delivery_num:Int,
                    var t_ticket_verify_num:Int,
                    var t_ticket_completed_num:Int,
                    var act_o_num:Int,
                    var hr_ticket_num:Int,
                    var hd_ticket_num:Int,
                    var hr_ticket_lock_num:Int,
                    var hd_ticket_lock_num:Int
)
