/*
 * Wraps a list of ExcBrandItem entries that defaults to null rather than to an empty list.
 */
package com.valtaza.agent.api.data

data class ExcBrandResp(
    val list: List<ExcBrandItem>? = null
) {
}
