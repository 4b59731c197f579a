/*
 * Holds one page of events with its paging values and total.
 */
package com.valtaza.agent.api.data

/**
 * The list and total fields are nullable, so callers must check both for null.
 */
data class RespEventBean(
    var list: List<EventBean>?,
    var next: Int,
    var limit: Int,
    var total: EventTotal?
)
