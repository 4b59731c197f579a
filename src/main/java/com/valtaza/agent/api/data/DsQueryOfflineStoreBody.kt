/*
 * Holds a keyword, status filter and paging cursor; page size defaults to 20.
 */
package com.valtaza.agent.api.data

data class DsQueryOfflineStoreBody(
    val keyword: String? = null,
    val next: Int? = null,
    val limit: Int? = 20,
    val status: Int? = null,
)
