/*
 * Groups an optional item list with optional next and limit integers, all defaulting to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingRecordListResult(
    val list: List<SomeonePromotingRecordListItem>? = null,
    val next: Int? = null,
    val limit: Int? = null
)
