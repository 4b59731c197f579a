/*
 * Summary entry: rank, integer mbs, name and picture string, none nullable.
 */
package com.valtaza.agent.modules

data class MyTeamLeaderBoardTotal(
    var rank: Int,
    var mbs: Int,
    var name: String,
    var picture: String
)
