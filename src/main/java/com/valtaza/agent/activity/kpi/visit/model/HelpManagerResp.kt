/*
 * One page of HelpManagerItem entries, with nullable list, next and limit.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class HelpManagerResp(
    var list: MutableList<HelpManagerItem>?,
    var next: Int,
    var limit: Int
)
