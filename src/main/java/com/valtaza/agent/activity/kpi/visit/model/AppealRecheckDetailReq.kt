/*
 * Wraps a single nullable appeal_id; building it without arguments leaves the id null until it is
 * assigned.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealRecheckDetailReq(
    var appeal_id: Int? = null
)
