/*
 * Mutable wrapper around a single nullable list of StoreRanking entries.
 */
package com.valtaza.agent.modules

data class StoreListRankingReset(
    var list: List<StoreRanking>?
)
