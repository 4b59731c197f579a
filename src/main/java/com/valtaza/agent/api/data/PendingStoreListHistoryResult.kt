/*
 * One page of pending-store history entries with its paging values.
 */
package com.valtaza.agent.api.data

data class PendingStoreListHistoryResult(
    val list: List<PendingStoreHistory>? = null,
    val next: Int? = null,
    val limit: Int? = null,
)
