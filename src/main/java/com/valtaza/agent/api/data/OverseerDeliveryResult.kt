/*
 * Holds an optional list of FilterItem entries, null by default.
 */
package com.valtaza.agent.api.data

data class OverseerDeliveryResult(
    val list: List<FilterItem>? = null
)
