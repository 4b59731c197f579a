/*
 * Groups a creation time string, a next value and a type code; all three can be reassigned.
 */
package com.valtaza.agent.modules

data class BalanceReq(
    var create_time: String,
    var next: Int,
    var type: Int
)
