/*
 * One leaderboard row as a MyRankingEntity: salesman, office and branch names and pictures, plus
 * integer counts; only mbs may be null.
 */
package com.valtaza.agent.modules

data class MyTeamLeaderBoard(
    var salesman_name: String,
    var office_name: String,
    var branch_name: String,
    var salesman_pic: String,
    var office_pic: String,
    var branch_pic: String,
    var bsbq: Int,
    var mbs: Int?,
    var bn1sbq: Int,
    var bn2sbq: Int,

    var ceiq: Int,
    var viq: Int,
    var nviq: Int,

    var n2aiq: Int,
    var n2viq: Int,
    var n2nviq: Int
) : MyRankingEntity()
