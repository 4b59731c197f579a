package com.valtaza.agent.api.data

/**
 * Every field may be null, so callers must handle missing values.
 */
data class BuildOrderResult(
    val app_order_id: String? = null,
    val reason: String? = null,
    val RelationId: Int? = null,
    val ItemType: Int? = null
)
