/*
 * Three named states, with UNKNOWN alongside the two qualification outcomes.
 */
package com.valtaza.agent.activity.kpi.visit.model

enum class Status {
    UNQUALIFIED, QUALIFIED,UNKNOWN
}
