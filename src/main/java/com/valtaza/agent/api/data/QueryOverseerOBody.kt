/*
 * Holds optional audit, shop and user ids, a note and coordinates.
 */
package com.valtaza.agent.api.data

/**
 * Every field defaults to null, so callers pass only what they have.
 */
data class QueryOverseerOBody(
    val audit_id: Int? = null,
    val shop_id: Int? = null,
    val b_uid: Int? = null,
    val note: String? = null,
    val lat: String? = null,
    val lng: String? = null,
)
