/*
 * Holds four mutable Int counters; as a data class it compares by value and supports copy.
 */
package com.valtaza.agent.modules

data class TotalCount(
    var count_1: Int,
    var count_0: Int,
    var pending_num: Int,
    var count: Int
)
