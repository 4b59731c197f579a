/*
 * A leaderboard page: nullable total summary and row list, plus page index and size.
 */
package com.valtaza.agent.modules

data class MyTeamLeaderBoardResult(
    var total: MyTeamLeaderBoardTotal?,
    var list: List<MyTeamLeaderBoard>?,
    var page_index: Int,
    var page_size: Int
)
