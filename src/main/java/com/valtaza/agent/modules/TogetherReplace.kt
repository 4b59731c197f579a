/*
 * Pairs num with prizeratetype; both are required, with no defaults.
 */
package com.valtaza.agent.modules

data class TogetherReplace(
    val num: Int,
    val prizeratetype: Int
)
