/*
 * Holds one sales figure as text with its title; numberCompared defaults to -1.
 */
package com.valtaza.agent.modules

data class TodaySalesPerformance(
    val title: String = "",
    val numberStr: String = "",
    val numberCompared: Int = -1,
    val isEmpty: Boolean = false,
    val hover: String? = null,
    val unit: String? = null,
)
