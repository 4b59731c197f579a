/*
 * Carries one page of rank entries, a nullable total, and paging indexes.
 */
package com.valtaza.agent.modules

data class WqfRankResult(
    val total: WqfRankTotal? ,
    val list: List<WqfRank>?,
    val page_index: Int,
    val page_size: Int
)
