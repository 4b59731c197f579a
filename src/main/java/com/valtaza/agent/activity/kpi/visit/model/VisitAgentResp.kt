/*
 * Returns a possibly null item list together with next, limit, lat and lng for the page.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitAgentResp(
    var list: List<VisitAgentItem>?,
    var next: Int,
    var limit: Int,
    var lat: String,
    var lng: String
)
