/*
 * A page of review records plus next index; all fields default null.
 */
package com.valtaza.agent.api.data

data class OfflineCustomerReviewRecordResult(
    val  list: MutableList<OfflineCustomerReviewRecord>?= null,
    val next: Int?= null,//(integer): 下一页
    val limit: Int?= null
)
