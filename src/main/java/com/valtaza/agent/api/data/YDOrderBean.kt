/*
 * Groups four non-null Int fields with no defaults, so every one must be supplied.
 */
package com.valtaza.agent.api.data

data class YDOrderBean(
    val o_check_num: Int,
    val o_delivery_num: Int,
    val o_verify_num: Int,
    val o_dyj_num: Int,
)
