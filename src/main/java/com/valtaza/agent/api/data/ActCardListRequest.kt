/*
 * Four non-null Int fields with no defaults, so callers must supply every one.
 */
package com.valtaza.agent.api.data

data class ActCardListRequest(
    var next: Int,
    var limit: Int,
    var t_type: Int,
    var status: Int
)
