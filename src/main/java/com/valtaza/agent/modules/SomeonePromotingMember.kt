/*
 * Holds one member record; every field is nullable and defaults to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingMember(
    val id: Int? = null,
    val promo_id: Int? = null,
    val uid: Int? = null,
    val name: String? = null,
    val is_leader: Int? = null
)
