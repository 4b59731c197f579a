/*
 * Pairs a numeric source value with a display name.
 */
package com.valtaza.agent.api.data

data class FilterOption(
    val source: Int,
    val name: String,
)
