/*
 * One page of visit records, whose list may be null, with its paging values.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitRecordResp(
    var list: MutableList<VisitRecordItem>?,
    var next: Int,
    var limit: Int
)
