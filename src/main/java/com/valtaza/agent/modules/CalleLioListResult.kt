/*
 * Wraps a nullable list of CalleLio plus nullable next and limit paging values.
 */
package com.valtaza.agent.modules

data class CalleLioListResult(
    val list: List<CalleLio>? = null,
    val next: Int? = null,
    val limit: Int? = null
)
