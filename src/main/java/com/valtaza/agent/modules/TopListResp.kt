/*
 * Pairs an optional TopTotalBean and optional TopListData list with non-null next and limit
 * values.
 */
package com.valtaza.agent.modules

data class TopListResp(
    val total: TopTotalBean?,
    val list: MutableList<TopListData>?,
    val next: Int,
    val limit: Int
)
