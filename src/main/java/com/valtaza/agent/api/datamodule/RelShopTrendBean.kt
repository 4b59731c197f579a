/*
 * Holds two nullable summary beans plus a required mutable list of RelTotalList rows that callers
 * can edit in place.
 */
package com.valtaza.agent.api.datamodule

data class RelShopTrendBean(
    var new_total: RelNewTotalBean?,
    var total: RelTotalBean?,
    var list: MutableList<RelTotalList>
)
