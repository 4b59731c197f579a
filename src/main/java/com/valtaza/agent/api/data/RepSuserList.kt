/*
 * Mutable request with an optional keyword; note that limit precedes next here.
 */
package com.valtaza.agent.api.data

data class RepSuserList(
        var keyword: String?,
        var limit: Int,
        var next: Int
)
