/*
 * Carries a nullable list of items, the paging values next and limit, and a lat/lng pair.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitSupAgentResp(
    var list: MutableList<VisitSupAgentItem>?,
    var next: Int,
    var limit: Int,
    var lat: String,
    var lng: String
)
