/*
 * Holds appeal_id, a separate id and a reason text, all nullable and null when not passed.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealRefuseReq(
    var appeal_id: Int? = null,
    var id: Int? = null,
    var reason: String? = null
)
