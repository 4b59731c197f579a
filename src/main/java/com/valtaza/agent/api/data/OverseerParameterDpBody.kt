/*
 * Pairs an audit_id with b_uid, and both default to null.
 */
package com.valtaza.agent.api.data

data class OverseerParameterDpBody(
    val audit_id: Int? = null,
    val b_uid: Int? = null
)
