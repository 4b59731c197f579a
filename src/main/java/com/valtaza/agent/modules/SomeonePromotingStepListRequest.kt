/*
 * Filters by exec_id and shop_id; next defaults to 1, limit to 10.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStepListRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null,
    val next: Int = 1,
    val limit: Int = 10,
)
