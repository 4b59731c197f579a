/*
 * Bundles oid, keyword and limit; callers that skip next must pass keyword and limit by name,
 * because next's default sits before them.
 */
package com.valtaza.agent.modules

data class TransferRequest(
    var oid: Int,
    var next: Int = 0,
    var keyword: String?,
    var limit: Int,
)
