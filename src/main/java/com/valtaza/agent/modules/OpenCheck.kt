/*
 * Pairs a checked count with a pending count, both required and reassignable.
 */
package com.valtaza.agent.modules

data class OpenCheck(
    var checked_num: Int,
    var pending_num: Int
)
