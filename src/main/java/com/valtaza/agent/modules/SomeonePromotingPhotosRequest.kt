/*
 * Carries two nullable ids, exec_id and shop_id, both defaulting to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingPhotosRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null
)
