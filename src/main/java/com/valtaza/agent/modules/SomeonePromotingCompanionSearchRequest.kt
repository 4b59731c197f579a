/*
 * Keyword and promoter filters are optional, and paging defaults to next 1, limit 20.
 */
package com.valtaza.agent.modules

data class SomeonePromotingCompanionSearchRequest(
    val keyword: String? = null,
    val promoter_uid: Int? = null,
    val next: Int = 1,
    val limit: Int = 20
)
