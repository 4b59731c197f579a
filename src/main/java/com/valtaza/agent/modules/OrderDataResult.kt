/*
 * Bundles a TeamResult, a TeamShopResult and a page index, all required and read-only.
 */
package com.valtaza.agent.modules

data class OrderDataResult(
    val teamResult: TeamResult,
    val teamShopResult: TeamShopResult,
    val page_index: Int,
)
