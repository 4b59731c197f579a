/*
 * Holds one ranking page: team data, ranked entries, paging values and a sku that defaults to
 * empty.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardRankResp(
    val team: BoardDataTeam?,
    val list: List<BoardFinishedRankBean>?,
    val next: Int,
    val limit: Int,
    var sku: String = "",
)
