/*
 * Request body for pending-store history, filtered by status and a start–end time range.
 */
package com.valtaza.agent.api.data

/**
 * Every field defaults to null, so an empty instance sets no filter or paging.
 */
data class PendingStoreListHistoryBody(
    val status: Int? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val next: Int? = null,
    val limit: Int? = null,
)
