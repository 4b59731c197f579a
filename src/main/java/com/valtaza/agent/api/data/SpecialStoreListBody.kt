/*
 * Carries list filters plus paging, which defaults to next 1 and limit 20.
 */
package com.valtaza.agent.api.data

/**
 * Only the time range and check_status are var, so they can be reassigned after construction.
 */
data class SpecialStoreListBody(
    val keyword: String? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var check_status: Int? = null,
    val next: Int = 1,
    val limit: Int = 20
)
