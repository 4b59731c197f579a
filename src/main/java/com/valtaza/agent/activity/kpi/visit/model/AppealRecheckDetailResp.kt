/*
 * Holds one appeal-and-recheck record in a single mutable data class: the shop, office and people
 * involved, status codes each paired with a display name, the original check result and the
 * recheck result, detail and progress lists, and a set of Int values for the approve, bounce,
 * reject, submit and extend-expiry buttons.
 */
package com.valtaza.agent.activity.kpi.visit.model

/**
 * Every property is a nullable var defaulting to null, so an instance can be built with no
 * arguments, and any field never set stays null; readers must null-check each one.
 */
data class AppealRecheckDetailResp(
    var appeal_id: Int? = null,
    var audit_id: Int? = null,
    var shop_id: Int? = null,
    var office_id: Int? = null,
    var office_name: String? = null,
    var y_uid: Int? = null,
    var y_name: String? = null,
    var uid: Int? = null,
    var name: String? = null,
    var status: Int? = null,
    var push_time: String? = null,
    var expire_time: String? = null,
    var shop_name: String? = null,
    var shop_mobile: String? = null,
    var shop_contact: String? = null,
    var shop_address: String? = null,
    var audit_time: String? = null,
    var channel: Int? = null,
    var channel_name: String? = null,
    var grade: Int? = null,
    var grade_name: String? = null,
    var details_list: List<AppealDetailsItemBean>? = null,
    var appeal_status: Int? = null,
    var appeal_status_name: String? = null,
    var recheck_status: Int? = null,
    var recheck_status_name: String? = null,
    var store_type: Int? = null,
    var check_result: CheckResult? = null,
    var recheck_result: CheckResult? = null,
    var progress_list: List<AppealProgressItem>? = null,
    var submit_btn: Int? = null,
    var branch_approve_btn: Int? = null,
    var branch_bounce_btn: Int? = null,
    var branch_reject_btn: Int? = null,
    var supervise_approve_btn: Int? = null,
    var supervise_bounce_btn: Int? = null,
    var supervise_reject_btn: Int? = null,
    var extend_expire_btn: Int? = null
)
