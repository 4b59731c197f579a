/*
 * Bundles the required dates, leader_uid and vehicle_type; member_uids and remark default to null
 * when omitted.
 */
package com.valtaza.agent.modules

data class CalleLioCreateRequest(
    val start_date: String,
    val end_date: String,
    val leader_uid: Int,
    val vehicle_type: Int,
    val member_uids: String? = null,
    val remark: String? = null
)
