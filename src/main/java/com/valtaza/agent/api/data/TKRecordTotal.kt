/*
 * Wraps a single record count, num.
 */
package com.valtaza.agent.api.data

data class TKRecordTotal(
    val num: Int
)
