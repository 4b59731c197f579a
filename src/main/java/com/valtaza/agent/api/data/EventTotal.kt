/*
 * Pairs two mutable integer counts, act_o_num and prize_num, in one value.
 */
package com.valtaza.agent.api.data

data class EventTotal(
    var act_o_num: Int,
    var prize_num: Int
) {
}
