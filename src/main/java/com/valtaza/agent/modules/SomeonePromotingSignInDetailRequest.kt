/*
 * Carries two optional integer ids, both null unless the caller sets them.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSignInDetailRequest(
    val exec_id: Int?=null,
    val shop_id: Int?=null
)
