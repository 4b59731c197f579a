/*
 * Holds a nullable list of expired items, a total, update text and a next number; every field
 * defaults to null.
 */
package com.valtaza.agent.api.data

data class ExpiredResult(
    val list: List<ExpiredItem>? = null,
    val total: ExpiredTotal? = null,
    val update_text: String? = null,
    val next: Int? = null
)
