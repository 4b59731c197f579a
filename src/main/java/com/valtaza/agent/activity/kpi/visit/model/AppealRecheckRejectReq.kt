/*
 * Pairs a nullable appeal_id with a recheck_reason string, and both default to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealRecheckRejectReq(
    var appeal_id: Int? = null,
    var recheck_reason: String? = null
)
