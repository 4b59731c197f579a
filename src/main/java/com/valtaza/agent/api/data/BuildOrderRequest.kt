/*
 * Carries an optional balance string and an optional integer brand_type.
 */
package com.valtaza.agent.api.data

data class BuildOrderRequest(
    val balance: String? = null,
    val brand_type: Int? = null
)
