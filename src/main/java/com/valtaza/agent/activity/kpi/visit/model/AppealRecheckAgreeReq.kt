/*
 * Wraps a single nullable appeal_id, which a no-argument instance leaves null until it is set.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealRecheckAgreeReq(
    var appeal_id: Int? = null
)
