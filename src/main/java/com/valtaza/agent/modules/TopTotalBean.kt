/*
 * Holds six counters, rank_0 through rank_5, plus shop_number, all non-null Ints.
 */
package com.valtaza.agent.modules

data class TopTotalBean(
    val rank_0: Int,
    val rank_1: Int,
    val rank_2: Int,
    val rank_3: Int,
    val rank_4: Int,
    val rank_5: Int,
    val shop_number: Int,
)
