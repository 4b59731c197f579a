/*
 * Wraps a list of ShopActHistory entries; next defaults to 0 while list defaults to null.
 */
package com.valtaza.agent.api.data

data class ShopActHistoryListResult(
    val list: List<ShopActHistory>? = null,
    val next: Int? = 0
)
