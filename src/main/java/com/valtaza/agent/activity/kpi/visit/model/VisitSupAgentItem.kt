/*
 * Holds one visit and supervision record as plain fields; equals, hashCode and copy come from all
 * constructor properties.
 */
package com.valtaza.agent.activity.kpi.visit.model

/**
 * Only id, name, address, lat and lng can be reassigned; tag alone has a default (null), so
 * callers may omit it.
 */
data class VisitSupAgentItem (
    var id: Int,
    var name: String?,
    var address: String?,
    val mobile: String?,
    var lat: String?,
    var lng: String?,
    val visit_time: String?,
    val visit_total: Int,
    val visit_status_text: String,
    val is_sigin: Int,
    val is_sigin_text: String?,
    val visit_type_text: String?,
    val distance: Int,
    val condition_text: String?,
    val condition_zm: String?,
    val condition_fs: String?,
    val visit_id: Int?,
    val supervision_id: Int?,
    val tag: String? = null,
    val audit_id: Int,
    val b_uid: Int,
    val audit_status: Int?,
    val supervision_time: String?,
    val type: Int,
    val condition: Int,
    val visit_text: String?,
    val visit_type_name: String?,
    val supervision_status_text: String?,
    val s_name: String?,
)
