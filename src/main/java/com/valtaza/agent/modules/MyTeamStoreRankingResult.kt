/*
 * Wraps one page of store rankings; total and list are nullable, so callers must handle either
 * being absent.
 */
package com.valtaza.agent.modules

data class MyTeamStoreRankingResult(
        var total: MyTeamStoreRankingTotal?,
        var list: List<MyTeamStoreRanking>?,
        var page_index: Int,
        var page_size: Int
)
