/*
 * Carries optional exec_id and shop_id values, either of which may be omitted.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStepRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null,
)
