/*
 * Mutable request whose three strings are non-null, so callers must supply each one.
 */
package com.valtaza.agent.api.data

data class ReplaceUserRequest(
        var mart: String,
        var sid: String,
        var keyword: String,
        var next: Int,
        var limit: Int
)
