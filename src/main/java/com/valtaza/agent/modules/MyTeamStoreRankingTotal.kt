/*
 * Holds three count fields, used as the optional total of MyTeamStoreRankingResult.
 */
package com.valtaza.agent.modules

data class MyTeamStoreRankingTotal(
        var n1sq: Int,
        var n2sq: Int,
        var sq: Int
)
