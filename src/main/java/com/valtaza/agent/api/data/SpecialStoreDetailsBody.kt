/*
 * Wraps a single nullable id in a data class.
 */
package com.valtaza.agent.api.data

data class SpecialStoreDetailsBody(
    val id: Int? = null
)
