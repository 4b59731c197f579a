/*
 * Bundles a paged query with lat and lng as strings, an optional keyword and nullable filters and
 * flags.
 */
package com.valtaza.agent.activity.kpi.visit.model

/**
 * Only lat, lng and next are non-null; limit defaults to 10, and the last five fields default to
 * null.
 */
data class VisitAgentReq(
    var uid: Int?,
    var lat: String,
    var lng: String,
    var next: Int,
    var keyword: String?,
    var is_sigin: Int?,
    var is_nearby: Int?,
    var limit: Int = 10,
    var office_id: Int? = null,
    var audit_month: String? = null,
    var audit_status: Int? = null,
    var s_uid: Int? = null,
    var blackFlag: Int? = null
)
