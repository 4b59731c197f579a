/*
 * Mutable request holding sort and next, with a limit that defaults to 20.
 */
package com.valtaza.agent.api.data

data class BoxOfficeReq(
    var sort: Int,
    var next: Int,
    var limit: Int = 20,
)
