/*
 * Two nullable counters, count and review_num, carried in DsQueryOfflineStoreResult.total.
 */
package com.valtaza.agent.api.data

data class DsQueryOfflineStoreTotal(
    val count: Int? = null,
    val review_num: Int? = null,
)
