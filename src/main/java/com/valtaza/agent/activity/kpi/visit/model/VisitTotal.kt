/*
 * Holds a single count, which may be null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class VisitTotal (
    var count: Int?
)
