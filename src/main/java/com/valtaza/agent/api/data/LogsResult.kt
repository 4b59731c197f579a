/*
 * Bundles a Logs list with total, next, limit and filter; list, total and filter may be null.
 */
package com.valtaza.agent.api.data

data class LogsResult(
    var list: List<Logs>?,
    var total: Total?,
    var next: Int,
    var limit: Int,
    val filter: LogsFilter?
)
