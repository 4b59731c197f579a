/*
 * Carries a single team_id as the only field of this cancel request.
 */
package com.valtaza.agent.modules

data class CalleLioCancelRequest(
    val team_id: Int
)
