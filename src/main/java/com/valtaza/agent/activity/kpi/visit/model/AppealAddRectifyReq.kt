/*
 * Request body with an appeal id, an id and rectification text.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealAddRectifyReq(
    var appeal_id: Int? = null,
    var id: Int? = null,
    var rectify: String? = null,
)
