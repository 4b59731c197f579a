/*
 * Pairs two optional integer ids, and any that are omitted stay null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSignOutDetailRequest(
    val exec_id: Int?=null,
    val shop_id: Int?=null
)
