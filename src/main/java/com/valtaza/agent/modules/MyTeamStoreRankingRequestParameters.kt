/*
 * Holds the query for one page of store rankings: a date range, sort column and type, an optional
 * period, and paging that defaults to page 1 of 10.
 */
package com.valtaza.agent.modules

data class MyTeamStoreRankingRequestParameters(
        var start_date: String,
        var end_date: String,
        var sort_col: String,
        var sort_typ: Int,
        var stat_period: String?,

        var page_index: Int = 1,
        var page_size: Int = 10
)
