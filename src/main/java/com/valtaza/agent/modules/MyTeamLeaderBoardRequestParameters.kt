/*
 * Leaderboard query; paging defaults to page 1 with 10 rows, and stat_period may be null.
 */
package com.valtaza.agent.modules

data class MyTeamLeaderBoardRequestParameters(
    var partition: Int,
    var start_date: String,
    var end_date: String,
    var sort_col: String,
    var sort_typ: Int,
    var stat_period: String?,
    var page_index: Int = 1,
    var page_size: Int = 10
)
