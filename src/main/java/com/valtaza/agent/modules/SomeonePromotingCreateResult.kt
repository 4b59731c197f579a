/*
 * Carries an optional integer promo_id and name, both defaulting to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingCreateResult (
    val promo_id:Int?=null,
    val name: String?=null
)
