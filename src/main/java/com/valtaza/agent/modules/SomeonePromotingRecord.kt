/*
 * Holds the fields of one promoting execution record, including nested lists of members and steps.
 */
package com.valtaza.agent.modules

/**
 * Every property is nullable and defaults to null, so any subset can be left out, and data-class
 * equality compares all nineteen values.
 */
data class SomeonePromotingRecord(
    val exec_id: Int? = null,
    val promo_id: Int? = null,
    val promo_name: String? = null,
    val shop_id: Int? = null,
    val shop_name: String? = null,
    val uid: Int? = null,
    val name: String? = null,
    val exec_date: String? = null,
    val status: Int? = null,
    val sign_in_time: String? = null,
    val sign_out_time: String? = null,
    val duration: Int? = null,
    val promoter_uid: Int? = null,
    val promoter_name: String? = null,
    val start_date: String? = null,
    val end_date: String? = null,
    val member_names: String? = null,
    val members: List<com.valtaza.agent.modules.SomeonePromotingMember>? = null,
    val step_list: List<com.valtaza.agent.modules.SomeonePromotingRecordStep>? = null,
)
