/*
 * Holds an audit id and a step number.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class SupDataInfo(
    var audit_id: Int,
    var step: Int,
)
