/*
 * Pairs a non-null integer id with a non-null apply_reason string.
 */
package com.valtaza.agent.api.data

data class ApplyCancelRequest(
    var id: Int,
    var apply_reason: String,
)
