/*
 * Request body with an appeal id, an id and explanation text.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealAddExplainReq(
    var appeal_id: Int? = null,
    var id: Int? = null,
    var explain: String? = null,
)
