/*
 * Request body for a paged pending-store list, with an optional keyword and open-status filter.
 */
package com.valtaza.agent.api.data

/**
 * Paging starts at next = 1 with 20 items per page unless the caller overrides them.
 */
data class PendingStoreListBody(
    val keyword: String? = null,
    val open_status: Int? = null,
    val next: Int = 1,
    val limit: Int = 20,
)
