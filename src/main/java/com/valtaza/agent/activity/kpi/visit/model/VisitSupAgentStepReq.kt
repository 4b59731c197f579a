/*
 * Holds request values where only next is required; limit defaults to 10 and both ids to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitSupAgentStepReq(
    var audit_id: Int? = null,
    var b_uid: Int? = null,
    var next: Int,
    var limit: Int = 10
)
