/*
 * Query options for a paged option list with an optional keyword filter, starting at next 1 with a
 * limit of 20.
 */
package com.valtaza.agent.modules

data class CalleLioOptionRequest(
    val keyword: String? = null,
    val next: Int = 1,
    val limit: Int = 20,
)
