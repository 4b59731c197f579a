/*
 * Holds two integer fields, type and status, both defaulting to zero.
 */
package com.valtaza.agent.api.data

data class Alliance(
    val type: Int = 0,
    val status: Int = 0
)
