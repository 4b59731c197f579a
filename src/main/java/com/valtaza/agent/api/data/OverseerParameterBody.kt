/*
 * Pairs an audit_id with a shop_id, and both default to null.
 */
package com.valtaza.agent.api.data

data class OverseerParameterBody(
    val audit_id: Int? = null,
    val shop_id: Int? = null
)
