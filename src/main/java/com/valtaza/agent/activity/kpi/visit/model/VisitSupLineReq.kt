/*
 * Holds the query for a paged request: lat and lng as strings, next and limit for paging, and
 * nullable filters.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitSupLineReq (
    var uid: Int?,
    var office_id: Int?,
    var lat: String,
    var lng: String,
    var next: Int,
    var keyword: String?,
    var audit_month: String?,
    var abnormal: Int?,
    var limit: Int,
    var audit_status: Int?,
    var s_uid: Int?
)
