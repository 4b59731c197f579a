/*
 * Every filter defaults to null; paging starts at next 1 with limit 10.
 */
package com.valtaza.agent.modules

data class CalleLioListRequest(
    val keyword: String? = null,
    val start_date: String? = null,
    val end_date: String? = null,
    val next: Int = 1,
    val limit: Int = 10
)
