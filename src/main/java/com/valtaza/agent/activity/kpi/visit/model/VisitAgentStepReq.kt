/*
 * Holds a paged query with nullable visit_id, b_uid and type filters; limit defaults to 10.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitAgentStepReq(
    var visit_id: Int? = null,
    var b_uid: Int? = null,
    var type: Int? = null,
    var next: Int,
    var limit: Int = 10
)
