package com.valtaza.agent.modules

/**
 * Defaults to 20 rows per page, twice CalleLioListRequest's 10; next starts at 1.
 */
data class CalleLioMemberSearchRequest(
    val keyword: String? = null,
    val leader_uid: Int? = null,
    val next: Int = 1,
    val limit: Int = 20
)
