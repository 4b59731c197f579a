/*
 * Mutable request holding a num, with brand set to 1 when omitted.
 */
package com.valtaza.agent.api.data

data class ReplaceRequestParameter(
        var num: Int,
        var brand: Int = 1
)
