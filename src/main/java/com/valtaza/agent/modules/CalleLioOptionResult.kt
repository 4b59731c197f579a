/*
 * A paged option list whose fields are all nullable and default to null.
 */
package com.valtaza.agent.modules

data class CalleLioOptionResult(
    val list: List<CalleLioOption>? = null,
    val next: Int? = null,
    val limit: Int? = null,
)
