/*
 * Wraps one page of MitVisitShop entries together with its paging values, every field nullable.
 */
package com.valtaza.agent.modules

data class MitVisitShopListResult(
    val list: List<MitVisitShop>? = null,
    val next: Int? = null,
    val limit: Int? = null,
    val scope_type: String? = null,
)
