/*
 * Wraps one mutable, non-null parent area code string.
 */
package com.valtaza.agent.api.data

data class ParentAreaRequest(
    var parentAreaCode: String
)
