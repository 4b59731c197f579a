/*
 * Holds three required integer counts: o_check_num, o_delivery_num and o_verify_num.
 */
package com.valtaza.agent.api.data

data class BFOrderBean(
    val o_check_num: Int,
    val o_delivery_num: Int,
    val o_verify_num: Int,
)
