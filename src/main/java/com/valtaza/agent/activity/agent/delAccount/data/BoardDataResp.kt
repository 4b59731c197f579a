/*
 * Bundles nested totals, a team summary and three rank lists that share the BoardFinishedRankBean
 * shape; every field is nullable.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardDataResp(
    val ogmsData: BoardDataOMBean?,
    val team: BoardDataTeam?,
    /**院排名*/
    val officeFinishedRank: List<BoardFinishedRankBean>?,
    /**销售人员排名*/
    val salemanFinishedRank: List<BoardFinishedRankBean>?,
    /**门店排名*/
    val shopPerformance: List<BoardFinishedRankBean>?,
)
