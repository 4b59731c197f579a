/*
 * Holds a nullable total, a nullable mutable list of team rows, an update time, and next and limit
 * integers.
 */
package com.valtaza.agent.api.data

data class MyTeamTopResp(
    var total: TeamTopTotal?,
    var list: MutableList<TeamTopList>?,
    var update_time: String?,
    var next: Int,
    var limit: Int
)
