/*
 * Holds optional list filters, while the paging fields are non-null and default to next 1, limit
 * 10.
 */
package com.valtaza.agent.modules

data class SomeonePromotingRecordListRequest(
    val keyword: String? = null,
    val start_date: String? = null,
    val end_date: String? = null,
    val shop_id: Int? = null,
    val next: Int = 1,
    val limit: Int = 10,
)
