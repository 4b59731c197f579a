/*
 * One page of VisitListItem results with totals, paging values and nullable lat/lng strings.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class CheckListResp(var list: MutableList<VisitListItem>?,var total: VisitTotal?,var next: Int,var limit: Int,var lat: String?,var lng: String?)
