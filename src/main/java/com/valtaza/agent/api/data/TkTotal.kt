/*
 * Groups five required integer counters with one nullable count field.
 */
package com.valtaza.agent.api.data

data class TkTotal(
    var all_num: Int,
    var used_num: Int,
    var usable_num: Int,
    var order_num: Int,
    var expire_num: Int,
    var count: Int?,
 )
