/*
 * Immutable request carrying one integer id, which is also all that equality compares.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDPlanReq(
    val id: Int
)
