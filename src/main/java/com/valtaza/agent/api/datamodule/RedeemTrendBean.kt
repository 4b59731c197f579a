/*
 * Groups two nullable NewTotalAgentBean totals with a nullable list of RedeemTrendList rows.
 */
package com.valtaza.agent.api.datamodule

data class RedeemTrendBean(
    var new_total: NewTotalAgentBean?,
    var total: NewTotalAgentBean?,
    var list: List<RedeemTrendList>?
)
