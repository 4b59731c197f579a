/*
 * Describes one record made of ids, names, type codes, time strings and flow fields, plus a local
 * selection flag.
 */
package com.valtaza.agent.api.data

/**
 * The record fields are read-only, but isSelect is mutable and defaults to false; because it is in
 * the constructor, it also counts in equals and hashCode.
 */
data class CanCelSignBean(
    val id: Int?,
    val y_uid: Int?,
    val y_name: String?,
    val sid: Int?,
    val shop_name: String?,
    val store_type: Int?,
    val pro_id: Int?,
    val pro_type: Int?,
    val pro_title: String?,
    val start_time: String?,
    val end_time: String?,
    val flow_type: Int?,
    val flow_time: String?,
    val apply_reason: String?,
    val create_time: String?,

    var isSelect: Boolean = false
)
