/*
 * Request for an appeal audit action; every field is optional and defaults to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealAuditActionReq(
    var appeal_id: Int? = null,
    var check_reason: String? = null,// 初审不通过原因
    var recheck_reason: String? = null,// 复审不通过原因
    var expire_time: String? = null // 整改过期时间
)
