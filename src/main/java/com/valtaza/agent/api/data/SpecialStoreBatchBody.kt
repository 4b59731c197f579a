/*
 * Pairs a nullable list of ids with one shared check_status value.
 */
package com.valtaza.agent.api.data

data class SpecialStoreBatchBody(
    val id: List<Int>? = null,
    val check_status: Int? = null
)
