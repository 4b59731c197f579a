/*
 * Cursor-paged request (next, limit) with optional status, type and channel filters.
 */
package com.valtaza.agent.api.data

data class OfficeProListRequest(
    var next: Int,
    var limit: Int,
    var status: Int? = null,
    val type: Int? = null,
    val channel: Int? = null
)
