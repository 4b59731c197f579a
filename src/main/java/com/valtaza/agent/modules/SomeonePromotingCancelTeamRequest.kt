/*
 * Carries only the id of the promotion to cancel, and promo_id is required.
 */
package com.valtaza.agent.modules

data class SomeonePromotingCancelTeamRequest(
    val promo_id: Int
)
