/*
 * Holds one promotion record: promoter, schedule, office, creator, status and members. Every field
 * is nullable and defaults to null, so a record can be built from any subset of values.
 */
package com.valtaza.agent.modules

/**
 * Dates and times are separate unparsed strings. status and can_cancel are plain Int codes.
 * Members appear both as member_names text and as the members list.
 */
data class SomeonePromoting(
    val id: Int? = null,
    val name: String? = null,
    val promoter_uid: Int? = null,
    val promoter_name: String? = null,
    val start_date: String? = null,
    val end_date: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val fdealer_id: Int? = null,
    val office_id: Int? = null,
    val remark: String? = null,
    val create_uid: Int? = null,
    val create_name: String? = null,
    val status: Int? = null,
    val companion_names: String? = null,
    val member_names: String? = null,
    val members: List<SomeonePromotingMember>? = null,
    val create_time: String? = null,
    val update_time: String? = null,
    val status_name: String? = null,
    val can_cancel: Int? = null
)
