/*
 * Pairs a gift name with before and after counts, none of them nullable.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSaveGift(
    val gift_name: String,
    val before_num: Int,
    val after_num: Int
)
