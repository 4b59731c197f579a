/*
 * Identifies the appeal to submit by appeal_id, which defaults to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealSubmitReq(
    var appeal_id: Int? = null
)
