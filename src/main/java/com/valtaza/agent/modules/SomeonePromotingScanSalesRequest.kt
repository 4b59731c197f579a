/*
 * Request carrying only exec and shop ids, both defaulting to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingScanSalesRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null
)
