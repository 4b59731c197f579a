/*
 * Holds two nullable Int counters, count and num, both defaulting to null.
 */
package com.valtaza.agent.api.data

data class ExpiredTotal(
    val count: Int? = null,
    val num: Int? = null
)
