/*
 * Wraps a list of QuarterlyFilterItem entries, which is null by default.
 */
package com.valtaza.agent.api.data

data class QuarterlyFilterResult(val list: List<QuarterlyFilterItem>? = null)
