/*
 * Wraps a single mutable, non-null Int id that callers must supply.
 */
package com.valtaza.agent.api.data

data class CancelRequest(
    var id: Int
)
