/*
 * Holds a mutable snapshot of four counts, check, verify, delivery and completed, for each of two
 * groups, t_ and o_, with a boolean beside each count.
 */
package com.valtaza.agent.modules

/**
 * Every count sits next to its matching _is flag; no field has a default, so callers must pass all
 * sixteen values.
 */
data class MainStartBean(
    var t_check_num: Int,
    var t_check_num_is: Boolean,
    var t_verify_num: Int,
    var t_verify_num_is: Boolean,
    var t_delivery_num: Int,
    var t_delivery_num_is: Boolean,
    var t_completed_num: Int,
    var t_completed_num_is: Boolean,
    var o_check_num: Int,
    var o_check_num_is: Boolean,
    var o_verify_num: Int,
    var o_verify_num_is: Boolean,
    var o_delivery_num: Int,
    var o_delivery_num_is: Boolean,
    var o_completed_num: Int,
    var o_completed_num_is: Boolean,
)
